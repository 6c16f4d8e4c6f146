// Stand-in for Bukkit's ConfigurationOptions (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration;

/** Options of a configuration: whether the defaults are copied in (listed as keys and saved). */
public class ConfigurationOptions {

	private final Configuration configuration;
	private boolean copyDefaults;

	protected ConfigurationOptions(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Always false here, as nothing sets it, unlike Bukkit's copyDefaults(boolean).
	 */
	public boolean copyDefaults() {
		return copyDefaults;
	}
}
