// Stand-in for Bukkit's FurnaceInventory (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** A furnace's slots: 0 smelting, 1 fuel, 2 result. */
public interface FurnaceInventory extends Inventory {

	ItemStack getResult();

	void setResult(ItemStack stack);

	ItemStack getFuel();

	void setFuel(ItemStack stack);

	ItemStack getSmelting();

	void setSmelting(ItemStack stack);
}
