// Stand-in for Bukkit's WorldBorder: centre and size, stored.
package org.bukkit;

public interface WorldBorder {
	Location getCenter();
	double getSize();
}
