// Stand-in for Bukkit's ServicePriority.
package org.bukkit.plugin;

public enum ServicePriority {
	/**
	 * Only Normal here; Bukkit also has Lowest, Low, High and Highest.
	 */
	Normal
}
