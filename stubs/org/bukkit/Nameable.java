// Stand-in for Bukkit's Nameable: a custom name.
package org.bukkit;

public interface Nameable {
	void setCustomName(String name);
}
