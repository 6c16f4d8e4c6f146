package com.MT.triggersUtility;

import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Receives the block a player next right-clicks, like ChatInput does for chat. Subclasses override
 * inputAction(Block). The fields stay private: local subclasses reach the outer device's members
 * by their plain names.
 */
public class RightClickBlockInput implements Listener {

	private String startMessage;
	private Player waitingPlayer;

	/**
	 * Registers this instance as a listener as soon as it is built.
	 */
	public RightClickBlockInput(String startMessage) {
		this.startMessage = startMessage;
		MineMain.getPlugin().getServer().getPluginManager().registerEvents(this, MineMain.getPlugin());
	}

	/**
	 * Sends the start message and waits 30 seconds for the player's next block right-click.
	 */
	public void start(Player player) {
		player.closeInventory();
		if (startMessage != null) {
			player.sendMessage(startMessage);
		}
		// Only one player waits per instance; calling start again replaces the waiting player.
		waitingPlayer = player;
		// 600 ticks are 30 seconds at 20 ticks a second. The warning is only sent if no click has
		// cleared waitingPlayer by then.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			@Override
			public void run() {
				if (waitingPlayer != null) {
					MineUtil.sendWarning(waitingPlayer, LocaleUtil.messageText("Block_Input_Timeout"));
					waitingPlayer = null;
				}
			}
		}, 600L);
	}

	/**
	 * LOWEST runs first, so the other listeners see the click already cancelled.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onInteract(PlayerInteractEvent event) {
		// Only right clicks on a block count. Air clicks, left clicks and other players pass
		// through untouched.
		if (waitingPlayer != null && waitingPlayer.equals(event.getPlayer()) && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			event.setCancelled(true);
			// Cleared before inputAction, so a subclass that calls start again from inside it is
			// not undone afterwards.
			waitingPlayer = null;
			inputAction(event.getClickedBlock());
		}
	}

	/**
	 * Does nothing here. Subclasses override it to receive the clicked block.
	 */
	public void inputAction(Block block) {

	}
}
