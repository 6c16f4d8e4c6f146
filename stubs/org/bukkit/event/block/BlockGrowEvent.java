// Stand-in for Bukkit's BlockGrowEvent: a crop grows into the new state.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this stub has no getNewState, so newState cannot be read.
 */
public class BlockGrowEvent extends BlockEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final BlockState newState;
	private boolean cancelled;

	public BlockGrowEvent(Block block, BlockState newState) {
		super(block);
		this.newState = newState;
	}

	@Override
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { this.cancelled = cancel; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
