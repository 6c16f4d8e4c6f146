// Stand-in for Bukkit's ShapelessRecipe (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** A crafting recipe whose ingredients may lie anywhere in the grid. */
public class ShapelessRecipe implements Recipe, Keyed {

	private final NamespacedKey key;
	private final ItemStack result;
	private final List<RecipeChoice> ingredients = new ArrayList<>();

	public ShapelessRecipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result.clone();
	}

	public ShapelessRecipe addIngredient(Material ingredient) {
		return addIngredient(1, ingredient);
	}

	/**
	 * There is no limit on the total here, unlike Bukkit, which throws IllegalArgumentException
	 * once a recipe would pass 9 ingredients.
	 */
	public ShapelessRecipe addIngredient(int count, Material ingredient) {
		for (int i = 0; i < count; i++) {
			ingredients.add(new RecipeChoice.MaterialChoice(ingredient));
		}
		return this;
	}

	public ShapelessRecipe addIngredient(RecipeChoice ingredient) {
		ingredients.add(ingredient);
		return this;
	}

	public List<RecipeChoice> getChoiceList() {
		List<RecipeChoice> list = new ArrayList<>();
		for (RecipeChoice choice : ingredients) {
			list.add(choice.clone());
		}
		return list;
	}

	@Override
	public ItemStack getResult() {
		return result.clone();
	}

	@Override
	public NamespacedKey getKey() {
		return key;
	}
}
