// Stand-in for Bukkit's PlayerJoinEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();
	private String joinMessage;

	public PlayerJoinEvent(Player playerJoined, String joinMessage) {
		super(playerJoined);
		// This stub has no setJoinMessage, unlike Bukkit, where listeners can replace the message.
		this.joinMessage = joinMessage;
	}

	public String getJoinMessage() { return joinMessage; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
