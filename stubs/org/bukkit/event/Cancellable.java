// Stand-in for Bukkit's Cancellable.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();
}
