// Stand-in for Bukkit's EventPriority: handlers run LOWEST first, MONITOR last.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR;

	public int getSlot() {
		return ordinal();
	}
}
