// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says (name, main, version, commands, permissions).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final Map<String, Object> map;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> loaded = new Yaml().load(stream);
		// Nothing is checked here, so a missing name reads as "null"; Bukkit rejects a plugin.yml
		// without name, version or main.
		this.map = loaded == null ? new LinkedHashMap<>() : loaded;
	}

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		map = new LinkedHashMap<>();
		map.put("name", pluginName);
		map.put("version", pluginVersion);
		map.put("main", mainClass);
	}

	public String getName() { return String.valueOf(map.get("name")); }
	public String getVersion() { return String.valueOf(map.getOrDefault("version", "")); }
	public String getMain() { return String.valueOf(map.get("main")); }
	public String getFullName() { return getName() + " v" + getVersion(); }

	/** The commands: name to their keys (description, aliases, usage, permission). */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object commands = map.get("commands");
		return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : new LinkedHashMap<>();
	}

	/** The permissions as written: name to their keys (description, default, children). */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getPermissionMap() {
		Object perms = map.get("permissions");
		return perms instanceof Map ? (Map<String, Map<String, Object>>) perms : new LinkedHashMap<>();
	}
}
