// Stand-in for Bukkit's SpawnCategory.
package org.bukkit.entity;

public enum SpawnCategory {
	MONSTER, ANIMAL, WATER_ANIMAL, WATER_AMBIENT, WATER_UNDERGROUND_CREATURE, AMBIENT, AXOLOTL, MISC
}
