// Stand-in for Bukkit's Plugin: what the server and other code know of a loaded plugin.
package org.bukkit.plugin;

import org.bukkit.command.TabExecutor;

public interface Plugin extends TabExecutor {
	PluginDescriptionFile getDescription();
	boolean isEnabled();
	void onDisable();
	void onEnable();
	String getName();
}
