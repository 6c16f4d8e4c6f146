// Stand-in for Bukkit's Item: a dropped item stack lying in the world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	ItemStack getItemStack();
	void setItemStack(ItemStack stack);
	int getPickupDelay();
	void setPickupDelay(int delay);
	void setUnlimitedLifetime(boolean unlimited);
	boolean isUnlimitedLifetime();
	void setOwner(UUID owner);
	UUID getOwner();
	void setThrower(UUID uuid);
	UUID getThrower();
}
