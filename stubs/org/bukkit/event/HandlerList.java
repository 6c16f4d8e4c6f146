// Stand-in for Bukkit's HandlerList: events keep one as Bukkit asks; the stand-in's plugin manager holds the handlers.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {

	public HandlerList() {
	}
}
