// Stand-in for Bukkit's ItemFlag (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** Parts of an item's tooltip that can be hidden. */
public enum ItemFlag {
}
