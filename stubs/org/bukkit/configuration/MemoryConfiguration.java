// Stand-in for Bukkit's MemoryConfiguration (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration;

import java.util.Map;

/** A configuration held in memory, with optional defaults. */
public class MemoryConfiguration extends MemorySection implements Configuration {

	protected Configuration defaults;
	protected ConfigurationOptions options;

	public MemoryConfiguration() {
	}

	public MemoryConfiguration(Configuration defaults) {
		this.defaults = defaults;
	}

	@Override
	public void addDefault(String path, Object value) {
		if (defaults == null) {
			defaults = new MemoryConfiguration();
		}
		defaults.set(path, value);
	}

	@Override
	public void addDefaults(Map<String, Object> values) {
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			addDefault(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void addDefaults(Configuration values) {
		addDefaults(values.getValues(true));
	}

	@Override
	public void setDefaults(Configuration defaults) {
		this.defaults = defaults;
	}

	@Override
	public Configuration getDefaults() {
		return defaults;
	}

	@Override
	public ConfigurationSection getParent() {
		return null;
	}

	@Override
	public ConfigurationOptions options() {
		if (options == null) {
			options = new ConfigurationOptions(this);
		}
		return options;
	}
}
