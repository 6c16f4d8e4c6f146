package com.MT.triggersUtility.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired synchronously once a second by MineMain's timer, right after TUEvents.serverTimeSeconds
 * is increased.
 */
public class ServerTimeUpdate extends Event {

	/**
	 * Bukkit looks up handlers through the static getHandlerList, so both getters return this one
	 * shared list.
	 */
	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
