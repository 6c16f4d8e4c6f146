// Stand-in for Bukkit's InventoryInteractEvent: a player acts in an open view; cancelling stops the vanilla move.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {
	private Result result = Result.DEFAULT;

	public InventoryInteractEvent(InventoryView transaction) {
		super(transaction);
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}

	@Override
	public boolean isCancelled() {
		return result == Result.DENY;
	}

	public void setCancelled(boolean toCancel) {
		result = toCancel ? Result.DENY : Result.ALLOW;
	}
}
