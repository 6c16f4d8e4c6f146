// Stand-in for Bukkit's EquipmentSlot (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** A hand or armour slot. */
public enum EquipmentSlot {
	/**
	 * Only the two hands here; Bukkit's enum also has the armour slots.
	 */
	HAND, OFF_HAND
}
