// Stand-in for Bukkit's Keyed (API stand-in for running the plugin without a Minecraft server).
package org.bukkit;

/** Something that has a namespaced key. */
public interface Keyed {

	NamespacedKey getKey();
}
