// Stand-in for Bukkit's GameMode.
package org.bukkit;

public enum GameMode {
	/**
	 * Bukkit also has ADVENTURE, which this stub lacks.
	 */
	CREATIVE, SURVIVAL, SPECTATOR
}
