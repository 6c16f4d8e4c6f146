// Stand-in for Bukkit's InventoryHolder (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** Something that owns an inventory (a player, a container, a plugin GUI). */
public interface InventoryHolder {

	Inventory getInventory();
}
