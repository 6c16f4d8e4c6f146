// Stand-in for Bukkit's Event: the base of every event; the stand-in dispatches by the event's class.
package org.bukkit.event;

public abstract class Event {
	private final boolean async;

	public Event() {
		this(false);
	}

	public Event(boolean isAsync) {
		this.async = isAsync;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public abstract HandlerList getHandlers();

	/** Whether an action of the event goes ahead. */
	public enum Result {
		DENY, DEFAULT, ALLOW
	}
}
