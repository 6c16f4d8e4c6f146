// Stand-in implementation of Bukkit's InventoryView (for running the plugin without a Minecraft server).
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A top inventory over the player's own inventory, with the stack held on the cursor. */
public class StandInView implements InventoryView {

	private final HumanEntity player;
	private final Inventory top;
	private final Inventory bottom;
	private final String title;
	/**
	 * The cursor is kept in this view. In Bukkit it is the player's item on cursor.
	 */
	private ItemStack cursor;

	public StandInView(HumanEntity player, Inventory top, Inventory bottom, String title) {
		this.player = player;
		this.top = top;
		this.bottom = bottom;
		this.title = title;
	}

	@Override
	public Inventory getTopInventory() {
		return top;
	}

	@Override
	public Inventory getBottomInventory() {
		return bottom;
	}

	@Override
	public HumanEntity getPlayer() {
		return player;
	}

	@Override
	public InventoryType getType() {
		return top.getType();
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public ItemStack getCursor() {
		return cursor == null || cursor.getAmount() <= 0 ? null : cursor;
	}

	@Override
	public void setCursor(ItemStack item) {
		cursor = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
	}

	@Override
	public Inventory getInventory(int rawSlot) {
		if (rawSlot < 0 || rawSlot >= countSlots()) {
			return null;
		}
		return rawSlot < top.getSize() ? top : bottom;
	}

	@Override
	public int convertSlot(int rawSlot) {
		// A plain subtraction. Unlike Bukkit, a player-inventory bottom is not remapped to put the
		// hotbar slots first.
		return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
	}

	@Override
	public int countSlots() {
		return top.getSize() + bottom.getSize();
	}
}
