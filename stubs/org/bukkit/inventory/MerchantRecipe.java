// Stand-in for Bukkit's MerchantRecipe (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

/** A villager-style trade: up to two ingredient stacks for a result, a limited number of times. */
public class MerchantRecipe implements Recipe {

	private final ItemStack result;
	private final List<ItemStack> ingredients = new ArrayList<>();
	private int uses;
	private int maxUses;

	public MerchantRecipe(ItemStack result, int maxUses) {
		this.result = result;
		this.maxUses = maxUses;
	}

	public void setIngredients(List<ItemStack> items) {
		ingredients.clear();
		// No limit in this stub; Bukkit rejects more than two ingredients.
		for (ItemStack item : items) {
			ingredients.add(item.clone());
		}
	}

	public List<ItemStack> getIngredients() {
		List<ItemStack> copy = new ArrayList<>();
		for (ItemStack item : ingredients) {
			copy.add(item.clone());
		}
		return copy;
	}

	public int getUses() {
		return uses;
	}

	public int getMaxUses() {
		return maxUses;
	}

	@Override
	public ItemStack getResult() {
		return result;
	}
}
