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

	boolean contains(String path);

	boolean contains(String path, boolean ignoreDefault);

	boolean isSet(String path);

	String getCurrentPath();

	String getName();

	Configuration getRoot();

	ConfigurationSection getParent();

	Object get(String path);

	Object get(String path, Object def);

	/** Sets a value; null removes the key. */
	void set(String path, Object value);

	ConfigurationSection createSection(String path);

	ConfigurationSection createSection(String path, Map<?, ?> map);

	String getString(String path);

	String getString(String path, String def);

	boolean isString(String path);

	int getInt(String path);

	int getInt(String path, int def);

	boolean isInt(String path);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	boolean isBoolean(String path);

	double getDouble(String path);

	double getDouble(String path, double def);

	boolean isDouble(String path);

	long getLong(String path);

	long getLong(String path, long def);

	boolean isLong(String path);

	/** The list, or null. */
	List<?> getList(String path);

	List<?> getList(String path, List<?> def);

	boolean isList(String path);

	/** The list's values as strings; empty when absent. */
	List<String> getStringList(String path);

	List<Integer> getIntegerList(String path);

	List<Double> getDoubleList(String path);

	/** The section, or null if absent or not a section. */
	ConfigurationSection getConfigurationSection(String path);

	boolean isConfigurationSection(String path);

	ConfigurationSection getDefaultSection();

	void addDefault(String path, Object value);
}
