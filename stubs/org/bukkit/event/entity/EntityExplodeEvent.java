// Stand-in for Bukkit's EntityExplodeEvent: the blocks an explosion would break (a mutable list).
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this stub has no setCancelled, getLocation or getYield, so only the block list
 * can be used.
 */
public class EntityExplodeEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancel;
	private final Location location;
	private final List<Block> blocks;
	private float yield;

	public EntityExplodeEvent(Entity what, Location location, List<Block> blocks, float yield) {
		super(what);
		this.location = location;
		this.blocks = blocks;
		this.yield = yield;
	}

	public List<Block> blockList() { return blocks; }
	@Override
	public boolean isCancelled() { return cancel; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
