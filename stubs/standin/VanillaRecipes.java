// Stand-in data: a few real vanilla crafting recipes for the stand-in server's recipe list.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/** The vanilla recipes the stand-in server's recipe list starts with. */
public final class VanillaRecipes {

	private static RecipeChoice planks() {
		return new RecipeChoice.MaterialChoice(Material.OAK_PLANKS, Material.SPRUCE_PLANKS, Material.BIRCH_PLANKS,
				Material.JUNGLE_PLANKS, Material.ACACIA_PLANKS, Material.DARK_OAK_PLANKS, Material.MANGROVE_PLANKS,
				Material.CHERRY_PLANKS, Material.BAMBOO_PLANKS, Material.CRIMSON_PLANKS, Material.WARPED_PLANKS);
	}

	private static RecipeChoice stone() {
		return new RecipeChoice.MaterialChoice(Material.COBBLESTONE, Material.COBBLED_DEEPSLATE, Material.BLACKSTONE);
	}

	private static ShapedRecipe shaped(Material result, int amount, String... shape) {
		return new ShapedRecipe(result.getKey(), new ItemStack(result, amount)).shape(shape);
	}

	/** Fresh recipe objects, in a fixed order. */
	public static List<Recipe> create() {
		List<Recipe> list = new ArrayList<>();
		list.add(shaped(Material.STICK, 4, "P", "P").setIngredient('P', planks()));
		list.add(shaped(Material.CRAFTING_TABLE, 1, "PP", "PP").setIngredient('P', planks()));
		list.add(shaped(Material.CHEST, 1, "PPP", "P P", "PPP").setIngredient('P', planks()));
		list.add(shaped(Material.FURNACE, 1, "CCC", "C C", "CCC").setIngredient('C', stone()));
		list.add(shaped(Material.TORCH, 4, "C", "S")
				.setIngredient('C', new RecipeChoice.MaterialChoice(Material.COAL, Material.CHARCOAL))
				.setIngredient('S', Material.STICK));
		list.add(shaped(Material.REDSTONE_TORCH, 1, "R", "S").setIngredient('R', Material.REDSTONE)
				.setIngredient('S', Material.STICK));
		list.add(shaped(Material.STONE_PICKAXE, 1, "CCC", " S ", " S ").setIngredient('C', stone())
				.setIngredient('S', Material.STICK));
		list.add(shaped(Material.IRON_PICKAXE, 1, "III", " S ", " S ").setIngredient('I', Material.IRON_INGOT)
				.setIngredient('S', Material.STICK));
		list.add(shaped(Material.BUCKET, 1, "I I", " I ").setIngredient('I', Material.IRON_INGOT));
		list.add(shaped(Material.HOPPER, 1, "I I", "ICI", " I ").setIngredient('I', Material.IRON_INGOT)
				.setIngredient('C', Material.CHEST));
		list.add(shaped(Material.PISTON, 1, "PPP", "CIC", "CRC").setIngredient('P', planks()).setIngredient('C', stone())
				.setIngredient('I', Material.IRON_INGOT).setIngredient('R', Material.REDSTONE));
		list.add(shaped(Material.IRON_BLOCK, 1, "III", "III", "III").setIngredient('I', Material.IRON_INGOT));
		list.add(new ShapelessRecipe(NamespacedKey.minecraft("iron_ingot_from_iron_block"), new ItemStack(Material.IRON_INGOT, 9))
				.addIngredient(Material.IRON_BLOCK));
		// Vanilla's oak_planks recipe takes the whole oak_logs tag, which also holds stripped oak
		// wood; that block is left out of this choice.
		list.add(new ShapelessRecipe(NamespacedKey.minecraft("oak_planks"), new ItemStack(Material.OAK_PLANKS, 4))
				.addIngredient(new RecipeChoice.MaterialChoice(Material.OAK_LOG, Material.OAK_WOOD, Material.STRIPPED_OAK_LOG)));
		return list;
	}
}
