// Stand-in for Bukkit's PlayerToggleSneakEvent: isSneaking() is the new state.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerToggleSneakEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final boolean isSneaking;
	/**
	 * Nothing in this stub sets the flag, so isCancelled() is always false, unlike Bukkit, whose
	 * setCancelled lets a listener block the change.
	 */
	private boolean cancel;

	public PlayerToggleSneakEvent(Player player, boolean isSneaking) {
		super(player);
		this.isSneaking = isSneaking;
	}

	public boolean isSneaking() { return isSneaking; }
	@Override
	public boolean isCancelled() { return cancel; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
