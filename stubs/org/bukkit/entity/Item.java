// Stand-in for Bukkit's Item: a dropped item stack lying in the world.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	void setItemStack(ItemStack stack);
	void setPickupDelay(int delay);
}
