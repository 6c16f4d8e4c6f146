// Stand-in for Bukkit's Inventory (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Slots of item stacks. getItem() returns the stack held in the slot (changing its amount changes the inventory);
 * setItem() stores a copy. Empty slots read as null.
 */
public interface Inventory extends Iterable<ItemStack> {

	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	/** Adds the stacks, filling similar stacks first, then empty slots; returns what did not fit, by argument index. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	ItemStack[] getContents();

	void setContents(ItemStack[] items);

	/** The live list of players looking at this inventory. */
	List<HumanEntity> getViewers();

	InventoryType getType();

	InventoryHolder getHolder();

	@Override
	ListIterator<ItemStack> iterator();
}
