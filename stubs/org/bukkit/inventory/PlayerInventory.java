// Stand-in for Bukkit's PlayerInventory (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** A player's 36 storage slots (0-8 the hotbar), armour (36-39: boots, leggings, chestplate, helmet) and off hand (40). */
public interface PlayerInventory extends Inventory {

	ItemStack getItemInMainHand();

	void setItemInMainHand(ItemStack item);

	void setHeldItemSlot(int slot);

	@Override
	HumanEntity getHolder();
}
