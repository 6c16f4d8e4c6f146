// Stand-in for Bukkit's PersistentDataAdapterContext (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.persistence;

/** Handed to data types while they convert values. */
public interface PersistentDataAdapterContext {
}
