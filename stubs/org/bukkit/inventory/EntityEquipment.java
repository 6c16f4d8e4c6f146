// Stand-in for Bukkit's EntityEquipment (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** What a living entity wears and holds. */
public interface EntityEquipment {

	ItemStack getHelmet();

	ItemStack getChestplate();
}
