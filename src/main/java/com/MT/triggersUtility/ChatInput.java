package com.MT.triggersUtility;

import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;

/**
* the purpose of this class is to receive input from a player when they next chat.
* you will need to override the inputAction() method to get this to work properly.
*/
public class ChatInput implements Listener{

	private String startMessage;
	/**
	 * Shown when numbersonly is set and the reply fails TUMaths.containsOnlyNumber. It can be
	 * replaced with setNumberMessage.
	 */
	private String numberMessage = ChatColor.RED + LocaleUtil.messageText("Chat_Input_Numbers_Only");;
	private volatile Player player;
	private boolean numbersonly = false;
	private boolean ignorePeriod = false;
	
	/**
	 * Registers this instance as a listener as soon as it is built, until the input is answered or
	 * times out. onChat only acts on chat from the player set by start.
	 */
	public ChatInput(String startMessage,boolean numbersonly) {
		super();
		this.startMessage = startMessage;
		PluginManager pm = MineMain.getPlugin().getServer().getPluginManager();
		pm.registerEvents(this, MineMain.getPlugin());
		this.numbersonly = numbersonly;
	}

	/**
	 * @return the startMessage
	 */
	public String getStartMessage() {
		return startMessage;
	}

	/**
	 * @return the player
	 */
	public Player getPlayer() {
		return player;
	}

	/**
	 * @param player the player to set
	 */
	public void setPlayer(Player player) {
		this.player = player;
	}


	/**
	 * @return the numbersonly
	 */
	public boolean isNumbersonly() {
		return numbersonly;
	}

	/**
	 * @param numbersonly the numbersonly to set
	 */
	public void setNumbersonly(boolean numbersonly) {
		this.numbersonly = numbersonly;
	}
	
	
	public void start(Player player) {
		player.closeInventory();
		if(startMessage != null) {
			player.sendMessage(startMessage);
		}
		setPlayer(player);
		// The timeout is 400 ticks, which is 20 seconds at 20 ticks per second. If no reply has
		// cleared the player by then, the player is warned, waiting stops and the listener is
		// released.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			@Override
			public void run() {
				if(getPlayer() != null) {
					MineUtil.sendWarning(player, LocaleUtil.messageText("Chat_Input_Timeout"));
					setPlayer(null);
					HandlerList.unregisterAll(ChatInput.this);
				}	
			}
		}, 400L);
	}
	
	/**
	 * LOWEST runs before the other listeners, so they see the reply already cancelled.
	 */
	@EventHandler(priority= EventPriority.LOWEST)
	public synchronized void onChat(AsyncPlayerChatEvent event) {
		if(getPlayer() != null) {
			if(getPlayer().equals(event.getPlayer())) {
				event.setCancelled(true);
				// Cleared at once, so a second message before the task runs is plain chat, and
				// cleared even when the number check fails, so a rejected reply ends the input.
				setPlayer(null);
				final String chatMessage = event.getMessage();
				// The chat event arrives off the main thread. This one-tick task runs the handling
				// on the server thread.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
					@Override
					public void run() {
						String message = chatMessage;
						if(!isIgnorePeriod()) {
							// Periods are removed unless ignorePeriod is set, so "1.5" arrives as
							// "15".
							message = message.replace(".", "");	
						}
						if(isNumbersonly()) {
							if(TUMaths.containsOnlyNumber(message)) {
								inputAction(message);
							}else {
								event.getPlayer().sendMessage(numberMessage);
							}
						}else {
							inputAction(message);
						}
						HandlerList.unregisterAll(ChatInput.this);
					}
				}, 1L);
			}
		}
	}

	/**
	 * @return the numberMessage
	 */
	public String getNumberMessage() {
		return numberMessage;
	}

	/**
	 * @param numberMessage the numberMessage to set
	 */
	public void setNumberMessage(String numberMessage) {
		this.numberMessage = numberMessage;
	}
	
	/**
	 * Does nothing here. Subclasses override it to receive the filtered reply on the server
	 * thread.
	 */
	public void inputAction(String message) {
		
	}

	public boolean isIgnorePeriod() {
		return ignorePeriod;
	}

	public void setIgnorePeriod(boolean ignorePeriod) {
		this.ignorePeriod = ignorePeriod;
	}
	
	
}
