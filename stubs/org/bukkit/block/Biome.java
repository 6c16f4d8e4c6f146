// Stand-in for Bukkit's Biome (an enum at 1.21.0): names only; worlds are PLAINS unless set.
package org.bukkit.block;

public enum Biome {
	PLAINS, OCEAN, RIVER
}
