// Stand-in for Bukkit's PluginManager: the loaded plugins and the event handlers (standin.StandInPluginManager).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	boolean isPluginEnabled(String name);
	void callEvent(Event event);
	void registerEvents(Listener listener, Plugin plugin);
}
