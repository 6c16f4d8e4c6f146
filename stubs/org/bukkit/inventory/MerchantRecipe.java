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

	public void addIngredient(ItemStack item) {
		ingredients.add(item.clone());
	}

	public void removeIngredient(int index) {
		ingredients.remove(index);
	}

	public void setIngredients(List<ItemStack> items) {
		ingredients.clear();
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

	public void setUses(int uses) {
		this.uses = uses;
	}

	public int getMaxUses() {
		return maxUses;
	}

	public void setMaxUses(int maxUses) {
		this.maxUses = maxUses;
	}

	@Override
	public ItemStack getResult() {
		return result;
	}
}
