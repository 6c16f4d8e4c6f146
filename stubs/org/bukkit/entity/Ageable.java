// Stand-in for Bukkit's Ageable entity: age below 0 is a baby.
package org.bukkit.entity;

public interface Ageable extends Creature {
	boolean isAdult();
}
