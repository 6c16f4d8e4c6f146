// Stand-in for Bukkit's WorldBorder: centre and size, stored.
package org.bukkit;

public interface WorldBorder {
	Location getCenter();
	void setCenter(Location location);
	void setCenter(double x, double z);
	double getSize();
	void setSize(double newSize);
	boolean isInside(Location location);
}
