// Stand-in for Bukkit's Recipe (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** A recipe: something that makes a result. */
public interface Recipe {

	/** A copy of the result. */
	ItemStack getResult();
}
