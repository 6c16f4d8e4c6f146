// Stand-in for Bukkit's FurnaceInventory (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** A furnace's slots: 0 smelting, 1 fuel, 2 result. */
public interface FurnaceInventory extends Inventory {

	void setResult(ItemStack stack);
}
