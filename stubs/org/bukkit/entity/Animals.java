// Stand-in for Bukkit's Animals: breeding food and love mode.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public interface Animals extends Breedable {
	UUID getBreedCause();
	void setBreedCause(UUID uuid);
	boolean isLoveMode();
	int getLoveModeTicks();
	void setLoveModeTicks(int ticks);
	boolean isBreedItem(ItemStack stack);
	boolean isBreedItem(Material material);
}
