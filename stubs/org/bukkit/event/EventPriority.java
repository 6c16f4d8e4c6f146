// Stand-in for Bukkit's EventPriority: handlers run LOWEST first, MONITOR last.
package org.bukkit.event;

public enum EventPriority {
	/**
	 * Unlike Bukkit, this stub has no LOW or HIGHEST.
	 */
	LOWEST, NORMAL, HIGH, MONITOR;
}
