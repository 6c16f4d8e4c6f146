// Stand-in for Bukkit's MemorySection (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A configuration section kept in a LinkedHashMap (file order). Map and section values become sub-sections. */
public class MemorySection implements ConfigurationSection {

	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final Configuration root;
	private final ConfigurationSection parent;
	private final String path;
	private final String fullPath;

	/** The root section; only a Configuration may call this. */
	protected MemorySection() {
		// A subclass that is not a Configuration fails here with a ClassCastException; Bukkit
		// throws an IllegalStateException instead.
		this.root = (Configuration) this;
		this.parent = null;
		this.path = "";
		this.fullPath = "";
	}

	protected MemorySection(ConfigurationSection parent, String path) {
		this.parent = parent;
		this.path = path;
		this.root = parent.getRoot();
		this.fullPath = parent.getCurrentPath().isEmpty() ? path : parent.getCurrentPath() + "." + path;
	}

	/** The path of a key of section, relative to relativeTo (an ancestor of section, or section itself). */
	private static String relativePath(ConfigurationSection section, String key, ConfigurationSection relativeTo) {
		String base = section.getCurrentPath();
		String rel = relativeTo.getCurrentPath();
		String prefix = base.length() > rel.length() ? base.substring(rel.isEmpty() ? 0 : rel.length() + 1) : "";
		return prefix.isEmpty() ? key : prefix + "." + key;
	}

	private static String childPath(ConfigurationSection section, String key) {
		return section.getCurrentPath().isEmpty() ? key : section.getCurrentPath() + "." + key;
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> result = new LinkedHashSet<>();
		if (root.options().copyDefaults()) {
			ConfigurationSection defaults = getDefaultSection();
			if (defaults != null) {
				result.addAll(defaults.getKeys(deep));
			}
		}
		addKeys(result, this, deep);
		return result;
	}

	private void addKeys(Set<String> output, MemorySection section, boolean deep) {
		for (Map.Entry<String, Object> entry : section.map.entrySet()) {
			output.add(relativePath(section, entry.getKey(), this));
			if (deep && entry.getValue() instanceof MemorySection sub) {
				addKeys(output, sub, true);
			}
		}
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> result = new LinkedHashMap<>();
		if (root.options().copyDefaults()) {
			ConfigurationSection defaults = getDefaultSection();
			if (defaults != null) {
				result.putAll(defaults.getValues(deep));
			}
		}
		addValues(result, this, deep);
		return result;
	}

	private void addValues(Map<String, Object> output, MemorySection section, boolean deep) {
		for (Map.Entry<String, Object> entry : section.map.entrySet()) {
			output.put(relativePath(section, entry.getKey(), this), entry.getValue());
			if (deep && entry.getValue() instanceof MemorySection sub) {
				addValues(output, sub, true);
			}
		}
	}

	@Override
	public String getCurrentPath() {
		return fullPath;
	}

	@Override
	public Configuration getRoot() {
		return root;
	}

	/** The value at path in the root's defaults, or null. */
	protected Object getDefault(String path) {
		Configuration defaults = root.getDefaults();
		return defaults == null ? null : defaults.get(childPath(this, path));
	}

	@Override
	public Object get(String path) {
		return get(path, getDefault(path));
	}

	@Override
	public Object get(String path, Object def) {
		if (path.isEmpty()) {
			return this;
		}
		// The separator is always '.' here; Bukkit splits at the root's options().pathSeparator().
		int dot = path.indexOf('.');
		if (dot < 0) {
			Object value = map.get(path);
			return value == null ? def : value;
		}
		Object child = map.get(path.substring(0, dot));
		return child instanceof ConfigurationSection section ? section.get(path.substring(dot + 1), def) : def;
	}

	@Override
	public void set(String path, Object value) {
		// An empty path is stored under the key "" here; Bukkit rejects an empty path with an
		// IllegalArgumentException.
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String head = path.substring(0, dot);
			ConfigurationSection section = map.get(head) instanceof ConfigurationSection s ? s : null;
			if (section == null) {
				if (value == null) {
					return;
				}
				section = createSection(head);
			}
			section.set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(path);
		} else if (value instanceof ConfigurationSection section) {
			// The given section is copied, nested sections included, into a new sub-section;
			// Bukkit stores the given section object itself.
			createSection(path, section.getValues(false));
		} else if (value instanceof Map<?, ?> values) {
			// Bukkit stores a Map value as it is, without turning it into a sub-section.
			createSection(path, values);
		} else {
			map.put(path, value);
		}
	}

	@Override
	public ConfigurationSection createSection(String path) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String head = path.substring(0, dot);
			ConfigurationSection section = map.get(head) instanceof ConfigurationSection s ? s : createSection(head);
			return section.createSection(path.substring(dot + 1));
		}
		MemorySection section = new MemorySection(this, path);
		map.put(path, section);
		return section;
	}

	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		ConfigurationSection section = createSection(path);
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			section.set(String.valueOf(entry.getKey()), entry.getValue());
		}
		return section;
	}

	@Override
	public String getString(String path) {
		Object def = getDefault(path);
		return getString(path, def == null ? null : def.toString());
	}

	public String getString(String path, String def) {
		Object value = get(path, def);
		return value == null ? def : value.toString();
	}

	@Override
	public int getInt(String path) {
		return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0);
	}

	public int getInt(String path, int def) {
		return get(path, def) instanceof Number n ? n.intValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, getDefault(path) instanceof Boolean b && b);
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path, def) instanceof Boolean b ? b : def;
	}

	public double getDouble(String path) {
		return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0);
	}

	public double getDouble(String path, double def) {
		return get(path, def) instanceof Number n ? n.doubleValue() : def;
	}

	public List<?> getList(String path) {
		return getList(path, getDefault(path) instanceof List<?> l ? l : null);
	}

	public List<?> getList(String path, List<?> def) {
		return get(path, def) instanceof List<?> l ? l : def;
	}

	private List<?> listOrEmpty(String path) {
		List<?> list = getList(path);
		return list == null ? List.of() : list;
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<>();
		for (Object o : listOrEmpty(path)) {
			if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
				result.add(String.valueOf(o));
			}
		}
		return result;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path, null);
		if (value != null) {
			return value instanceof ConfigurationSection section ? section : null;
		}
		return get(path, getDefault(path)) instanceof ConfigurationSection ? createSection(path) : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	public ConfigurationSection getDefaultSection() {
		Configuration defaults = root.getDefaults();
		if (defaults != null && defaults.isConfigurationSection(fullPath)) {
			return defaults.getConfigurationSection(fullPath);
		}
		return null;
	}

	@Override
	public String toString() {
		// Bukkit's toString also appends the root's class name as root='...'.
		return getClass().getSimpleName() + "[path='" + fullPath + "']";
	}
}
