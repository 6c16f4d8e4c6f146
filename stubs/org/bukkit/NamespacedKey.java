// Stand-in for Bukkit's NamespacedKey (API stand-in for running the plugin without a Minecraft server).
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/** A "namespace:key" pair; both parts are lower case. */
public final class NamespacedKey {

	public static final String MINECRAFT = "minecraft";

	private final String namespace;
	private final String key;

	public NamespacedKey(String namespace, String key) {
		this.namespace = namespace.toLowerCase(Locale.ROOT);
		this.key = key.toLowerCase(Locale.ROOT);
	}

	/** The namespace is the plugin's name, lower-cased. */
	public NamespacedKey(Plugin plugin, String key) {
		this(plugin.getName(), key);
	}

	public static NamespacedKey minecraft(String key) {
		return new NamespacedKey(MINECRAFT, key);
	}

	/** Parses "ns:key" or "key" (minecraft namespace); null if empty. */
	public static NamespacedKey fromString(String string) {
		// Null or empty gives null in this stub; Bukkit throws IllegalArgumentException.
		if (string == null || string.isEmpty()) {
			return null;
		}
		int colon = string.indexOf(':');
		if (colon < 0) {
			return minecraft(string);
		}
		return new NamespacedKey(colon == 0 ? MINECRAFT : string.substring(0, colon), string.substring(colon + 1));
	}

	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NamespacedKey other && namespace.equals(other.namespace) && key.equals(other.key);
	}

	@Override
	public int hashCode() {
		return namespace.hashCode() * 31 + key.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + key;
	}
}
