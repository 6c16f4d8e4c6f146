// Stand-in for Bukkit's Enchantment (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.enchantments;

import org.bukkit.Keyed;

/** An enchantment type; one instance per key, so usable as a map key. */
public abstract class Enchantment implements Keyed {
}
