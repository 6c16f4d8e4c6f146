// Stand-in for Bukkit's Container: a block state with an inventory that stays with the block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Container extends TileState, InventoryHolder, org.bukkit.Nameable {
	Inventory getInventory();
}
