// Stand-in for Bukkit's ConfigurationSection (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of a configuration: keys in file order, dotted paths ("a.b.c"). Getters without a default fall back to the
 * root's default configuration.
 */
public interface ConfigurationSection {

	Set<String> getKeys(boolean deep);

	Map<String, Object> getValues(boolean deep);

	String getCurrentPath();

	Configuration getRoot();

	Object get(String path);

	Object get(String path, Object def);

	/** Sets a value; null removes the key. */
	void set(String path, Object value);

	ConfigurationSection createSection(String path);

	String getString(String path);

	int getInt(String path);

	boolean getBoolean(String path);

	/** The list's values as strings; empty when absent. */
	List<String> getStringList(String path);

	/** The section, or null if absent or not a section. */
	ConfigurationSection getConfigurationSection(String path);

	boolean isConfigurationSection(String path);
}
