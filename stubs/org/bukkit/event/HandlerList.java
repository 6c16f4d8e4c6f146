// Stand-in for Bukkit's HandlerList: events keep one as Bukkit asks; the stand-in's plugin manager holds the handlers.
package org.bukkit.event;

import org.bukkit.Bukkit;

import standin.StandInPluginManager;

public class HandlerList {

	public HandlerList() {
	}

	/** Removes every handler of the listener, for all events. */
	public static void unregisterAll(Listener listener) {
		((StandInPluginManager) Bukkit.getServer().getPluginManager()).unregister(listener);
	}
}
