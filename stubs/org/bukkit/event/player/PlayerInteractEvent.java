// Stand-in for Bukkit's PlayerInteractEvent: a player clicks a block or the air.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	protected ItemStack item;
	protected Action action;
	protected Block blockClicked;
	/**
	 * Stored but never returned in this stub, unlike Bukkit, whose event hands it out through
	 * getBlockFace().
	 */
	protected BlockFace blockFace;
	private Result useClickedBlock;
	private Result useItemInHand;
	private final EquipmentSlot hand;
	private final Vector clickedPosition;

	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace) {
		this(who, action, item, clickedBlock, clickedFace, EquipmentSlot.HAND);
	}

	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace, EquipmentSlot hand) {
		this(who, action, item, clickedBlock, clickedFace, hand, null);
	}

	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace, EquipmentSlot hand, Vector clickedPosition) {
		super(who);
		this.action = action;
		this.item = item;
		this.blockClicked = clickedBlock;
		this.blockFace = clickedFace;
		this.hand = hand;
		this.clickedPosition = clickedPosition;
		this.useItemInHand = Result.DEFAULT;
		this.useClickedBlock = clickedBlock == null ? Result.DENY : Result.ALLOW;
	}

	public Action getAction() { return action; }
	public ItemStack getItem() { return item; }
	public Block getClickedBlock() { return blockClicked; }
	public EquipmentSlot getHand() { return hand; }
	/** Where on the clicked block the click landed, relative to the block's corner. */
	public Vector getClickedPosition() { return clickedPosition == null ? null : clickedPosition.clone(); }
	public Result useInteractedBlock() { return useClickedBlock; }
	public void setUseInteractedBlock(Result useInteractedBlock) { this.useClickedBlock = useInteractedBlock; }
	public Result useItemInHand() { return useItemInHand; }
	public void setUseItemInHand(Result useItemInHand) { this.useItemInHand = useItemInHand; }

	@Override
	public boolean isCancelled() {
		return useInteractedBlock() == Result.DENY;
	}

	public void setCancelled(boolean cancel) {
		setUseInteractedBlock(cancel ? Result.DENY : useInteractedBlock() == Result.DENY ? Result.DEFAULT : useInteractedBlock());
		setUseItemInHand(cancel ? Result.DENY : useItemInHand() == Result.DENY ? Result.DEFAULT : useItemInHand());
	}

	@Override
	public HandlerList getHandlers() { return handlers; }
}
