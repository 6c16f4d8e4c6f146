// Stand-in for Bukkit's BlockBreakEvent: a player breaks a block (not cancelled -> air, and drops unless setDropItems(false)).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this stub has no getPlayer or setCancelled, so listeners cannot read the player
 * or cancel the break.
 */
public class BlockBreakEvent extends BlockEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private boolean dropItems = true;
	private boolean cancel;

	public BlockBreakEvent(Block theBlock, Player player) {
		super(theBlock);
		this.player = player;
	}

	public void setDropItems(boolean dropItems) { this.dropItems = dropItems; }
	public boolean isDropItems() { return dropItems; }
	@Override
	public boolean isCancelled() { return cancel; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
