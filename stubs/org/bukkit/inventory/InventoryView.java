// Stand-in for Bukkit's InventoryView (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player has open: the top inventory over the player's own. Raw slots below the top's size are the top
 * inventory; the rest are the player's inventory (raw slot - top size).
 */
public interface InventoryView {

	Inventory getTopInventory();

	Inventory getBottomInventory();

	HumanEntity getPlayer();

	InventoryType getType();

	String getTitle();

	ItemStack getCursor();

	void setCursor(ItemStack item);

	/** The inventory a raw slot belongs to. */
	Inventory getInventory(int rawSlot);

	/** The slot within that inventory. */
	int convertSlot(int rawSlot);

	int countSlots();
}
