// Stand-in for Bukkit's Configuration (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration;

import java.util.Map;

/** A root configuration section with an optional default configuration behind it. */
public interface Configuration extends ConfigurationSection {

	@Override
	void addDefault(String path, Object value);

	void addDefaults(Map<String, Object> defaults);

	void addDefaults(Configuration defaults);

	void setDefaults(Configuration defaults);

	Configuration getDefaults();

	ConfigurationOptions options();
}
