// Stand-in for Bukkit's ItemType (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.Material;

/** The item form of a Material (experimental in Bukkit 1.21). */
public interface ItemType extends Keyed {

	ItemStack createItemStack();
}
