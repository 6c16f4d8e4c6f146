// Stand-in for Bukkit's YamlConfiguration (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/** A configuration in YAML, read and written by SnakeYAML (block style, keys in file order). */
public class YamlConfiguration extends FileConfiguration {

	private static Yaml yaml() {
		DumperOptions dump = new DumperOptions();
		dump.setIndent(2);
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dump.setAllowUnicode(true);
		dump.setWidth(Integer.MAX_VALUE);
		LoaderOptions load = new LoaderOptions();
		// SafeConstructor and a plain Representer stand in for Bukkit's own YAML constructor and
		// representer, so maps with the "==" key are not turned back into
		// ConfigurationSerializable objects, and such objects are not written out as maps.
		return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
	}

	@Override
	public String saveToString() {
		Map<String, Object> values = toMap(this);
		return values.isEmpty() ? "" : yaml().dump(values);
	}

	private static Map<String, Object> toMap(ConfigurationSection section) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
			Object value = entry.getValue();
			out.put(entry.getKey(), value instanceof ConfigurationSection sub ? toMap(sub) : value);
		}
		return out;
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object input;
		try {
			input = yaml().load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (input != null && !(input instanceof Map)) {
			throw new InvalidConfigurationException("Top level is not a Map.");
		}
		map.clear();
		if (input != null) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) input).entrySet()) {
				set(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	/** Reads the file; a missing file gives an empty configuration, an unreadable one is logged and left empty. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException e) {
			// an absent file is an empty configuration
		} catch (IOException | InvalidConfigurationException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (IOException | InvalidConfigurationException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from stream", e);
		}
		return config;
	}
}
