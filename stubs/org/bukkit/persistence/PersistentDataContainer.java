// Stand-in for Bukkit's PersistentDataContainer (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.persistence;

import java.util.Set;

import org.bukkit.NamespacedKey;

/** Custom values stored under namespaced keys, each through a PersistentDataType. */
public interface PersistentDataContainer {

	<P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

	/** Is there a value under the key whose stored form fits the type? */
	<P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type);

	boolean has(NamespacedKey key);

	/** The value under the key, or null. */
	<P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);

	Set<NamespacedKey> getKeys();
}
