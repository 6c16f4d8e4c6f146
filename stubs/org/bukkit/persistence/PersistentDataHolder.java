// Stand-in for Bukkit's PersistentDataHolder (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.persistence;

/** Something that carries custom persistent data (items' meta, entities). */
public interface PersistentDataHolder {

	PersistentDataContainer getPersistentDataContainer();
}
