package com.MT.triggersUtility.TUInterface;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Builds plain chest inventories whose holder carries an id (such as a device name), so a click
 * listener can tell them apart: inventory.getHolder() instanceof TUInventory.Holder, then getId().
 */
public class TUInventory {

	public static Inventory createInventory(String title, int rows, String id) {
		Holder holder = new Holder(id);
		// The holder is built first and then given the inventory made with it, so getInventory
		// returns that same inventory.
		holder.inventory = Bukkit.createInventory(holder, rows * 9, title);
		return holder.inventory;
	}

	/**
	 * Returns the id given to createInventory, or null if the inventory was not made here.
	 */
	public static String getId(Inventory inventory) {
		if (inventory != null && inventory.getHolder() instanceof Holder) {
			return ((Holder) inventory.getHolder()).getId();
		}
		return null;
	}

	public static class Holder implements InventoryHolder {
		private final String id;
		private Inventory inventory;

		/**
		 * Package-private, so createInventory is the only way to obtain a holder.
		 */
		Holder(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		@Override
		public Inventory getInventory() {
			return inventory;
		}
	}
}
