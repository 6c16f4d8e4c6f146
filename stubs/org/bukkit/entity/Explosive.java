// Stand-in for Bukkit's Explosive: an entity that explodes with a yield.
package org.bukkit.entity;

public interface Explosive extends Entity {
	void setYield(float yield);
}
