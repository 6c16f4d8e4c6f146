// Stand-in for Bukkit's EntityAirChangeEvent: an entity's remaining air is about to change to the amount.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityAirChangeEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private int amount;
	private boolean cancelled;

	public EntityAirChangeEvent(Entity what, int amount) {
		super(what);
		this.amount = amount;
	}

	public int getAmount() { return amount; }
	@Override
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
