// Stand-in for Bukkit's InventoryType (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.event.inventory;

/** Kinds of inventory, with their default size and title. */
public enum InventoryType {
	CHEST(27, "Chest"), DISPENSER(9, "Dispenser"), DROPPER(9, "Dropper"), FURNACE(3, "Furnace"),
	CRAFTING(5, "Crafting"), PLAYER(41, "Player"), MERCHANT(3, "Villager"), HOPPER(5, "Item Hopper"),
	SHULKER_BOX(27, "Shulker Box"), BARREL(27, "Barrel"), BLAST_FURNACE(3, "Blast Furnace"), SMOKER(3, "Smoker");

	private final int size;
	private final String title;

	InventoryType(int size, String title) {
		this.size = size;
		this.title = title;
	}

	public int getDefaultSize() {
		return size;
	}

	public String getDefaultTitle() {
		return title;
	}

	/** Where a raw slot of a view lies. */
	public enum SlotType {
		RESULT, ARMOR, CONTAINER, QUICKBAR
	}
}
