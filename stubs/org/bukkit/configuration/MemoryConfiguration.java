// Stand-in for Bukkit's MemoryConfiguration (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration;

/** A configuration held in memory, with optional defaults. */
public class MemoryConfiguration extends MemorySection implements Configuration {

	protected Configuration defaults;
	protected ConfigurationOptions options;

	public MemoryConfiguration() {
	}

	public void setDefaults(Configuration defaults) {
		// Null is stored here; Bukkit's setDefaults rejects null.
		this.defaults = defaults;
	}

	@Override
	public Configuration getDefaults() {
		return defaults;
	}

	@Override
	public ConfigurationOptions options() {
		if (options == null) {
			options = new ConfigurationOptions(this);
		}
		return options;
	}
}
