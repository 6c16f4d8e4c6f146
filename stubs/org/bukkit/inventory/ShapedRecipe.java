// Stand-in for Bukkit's ShapedRecipe (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** A crafting recipe with a shape of up to 3 rows, each character standing for an ingredient. */
public class ShapedRecipe implements Recipe, Keyed {

	private final NamespacedKey key;
	private final ItemStack result;
	private String[] rows = new String[0];
	private Map<Character, RecipeChoice> ingredients = new HashMap<>();

	public ShapedRecipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result.clone();
	}

	/** Sets the shape; every character starts with no ingredient, and a space always stays blank. */
	public ShapedRecipe shape(String... shape) {
		// This stub checks nothing; Bukkit requires 1 to 3 rows of equal length, 1 to 3 characters
		// each.
		rows = shape.clone();
		Map<Character, RecipeChoice> fresh = new HashMap<>();
		for (String row : rows) {
			for (char c : row.toCharArray()) {
				fresh.put(c, ingredients.get(c));
			}
		}
		ingredients = fresh;
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		return setIngredient(key, new RecipeChoice.MaterialChoice(ingredient));
	}

	public ShapedRecipe setIngredient(char key, RecipeChoice ingredient) {
		ingredients.put(key, ingredient);
		return this;
	}

	public String[] getShape() {
		return rows.clone();
	}

	/** Each shape character's choice; null for a blank. */
	public Map<Character, RecipeChoice> getChoiceMap() {
		Map<Character, RecipeChoice> map = new HashMap<>();
		for (Map.Entry<Character, RecipeChoice> entry : ingredients.entrySet()) {
			map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
		}
		return map;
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
