// Stand-in for Bukkit's Inventory (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Slots of item stacks. getItem() returns the stack held in the slot (changing its amount changes the inventory);
 * setItem() stores a copy. Empty slots read as null.
 */
public interface Inventory extends Iterable<ItemStack> {

	int getSize();

	int getMaxStackSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	/** Adds the stacks, filling similar stacks first, then empty slots; returns what did not fit, by argument index. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	/** Removes the stacks' amounts from similar stacks; returns what could not be removed, by argument index. */
	HashMap<Integer, ItemStack> removeItem(ItemStack... items);

	ItemStack[] getContents();

	void setContents(ItemStack[] items);

	ItemStack[] getStorageContents();

	void setStorageContents(ItemStack[] items);

	boolean contains(Material material);

	boolean contains(ItemStack item);

	boolean contains(Material material, int amount);

	boolean containsAtLeast(ItemStack item, int amount);

	HashMap<Integer, ? extends ItemStack> all(Material material);

	int first(Material material);

	int first(ItemStack item);

	int firstEmpty();

	boolean isEmpty();

	void remove(Material material);

	void remove(ItemStack item);

	void clear(int index);

	void clear();

	/** The live list of players looking at this inventory. */
	List<HumanEntity> getViewers();

	InventoryType getType();

	InventoryHolder getHolder();

	@Override
	ListIterator<ItemStack> iterator();

	ListIterator<ItemStack> iterator(int index);

	Location getLocation();
}
