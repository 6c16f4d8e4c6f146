// Stand-in for Bukkit's Configuration (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration;

/** A root configuration section with an optional default configuration behind it. */
public interface Configuration extends ConfigurationSection {

	Configuration getDefaults();

	ConfigurationOptions options();
}
