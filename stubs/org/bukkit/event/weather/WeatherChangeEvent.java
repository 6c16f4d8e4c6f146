// Stand-in for Bukkit's WeatherChangeEvent: a world's storm starts (true) or stops (false); cancelled -> unchanged.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class WeatherChangeEvent extends WeatherEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean canceled;
	private final boolean to;
	private final Cause cause;

	public WeatherChangeEvent(World world, boolean to, Cause cause) {
		super(world);
		this.to = to;
		this.cause = cause;
	}

	public boolean toWeatherState() { return to; }
	@Override
	public boolean isCancelled() { return canceled; }
	public void setCancelled(boolean cancel) { this.canceled = cancel; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	/** Why the weather changes. */
	public enum Cause {
		/**
		 * Only PLUGIN here; Bukkit's Cause also has values such as NATURAL and COMMAND.
		 */
		PLUGIN
	}
}
