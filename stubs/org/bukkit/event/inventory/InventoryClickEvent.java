// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of an open view (raw slots: top first, then the player's).
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
	private static final HandlerList handlers = new HandlerList();
	private final ClickType click;
	private final InventoryAction action;
	private final InventoryType.SlotType slotType;
	private final int whichSlot;
	private final int rawSlot;

	public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click, InventoryAction action) {
		super(view);
		this.slotType = type;
		this.rawSlot = slot;
		this.whichSlot = view.convertSlot(slot);
		this.click = click;
		this.action = action;
	}

	public int getSlot() { return whichSlot; }
	public int getRawSlot() { return rawSlot; }
	public ClickType getClick() { return click; }
	public boolean isLeftClick() { return click.isLeftClick(); }
	public boolean isRightClick() { return click.isRightClick(); }
	public boolean isShiftClick() { return click.isShiftClick(); }

	/** The item on the cursor (AIR when none, as Bukkit). */
	public ItemStack getCursor() {
		ItemStack cursor = getView().getCursor();
		return cursor == null ? new ItemStack(Material.AIR) : cursor;
	}

	@Override
	public HandlerList getHandlers() { return handlers; }
}
