// Stand-in for Bukkit's Furnace: a container whose inventory is a furnace inventory.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;

public interface Furnace extends Container {
	@Override
	FurnaceInventory getInventory();
}
