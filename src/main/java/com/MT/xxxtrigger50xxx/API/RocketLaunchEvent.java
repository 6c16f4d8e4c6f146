/*
 * Bukkit event that hands listeners the rocket silo that launched.
 */
package com.MT.xxxtrigger50xxx.API;

import com.MT.xxxtrigger50xxx.Devices.Transport.RocketSilo;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Fired when a rocket silo launches a rocket. */
public class RocketLaunchEvent extends Event {

	/**
	 * Shared by every instance; Bukkit finds listeners through the static getHandlerList(), and
	 * getHandlers() returns the same list.
	 */
	private static final HandlerList handlers = new HandlerList();

	private RocketSilo silo;

	public RocketLaunchEvent(RocketSilo silo) {
		this.silo = silo;
	}

	public RocketSilo getSilo() {
		return silo;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
