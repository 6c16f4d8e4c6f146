// Stand-in for Bukkit's Animals: breeding food and love mode.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Animals extends Breedable {
	boolean isLoveMode();
	void setLoveModeTicks(int ticks);
	boolean isBreedItem(ItemStack stack);
}
