/*
 * Defines the Lightning Generator device with material LIGHTNING_ROD. Its lore says it stores the
 * power of lightning strikes but does nothing yet, and a static addRecipe registers its crafting
 * recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class LightningGenerator extends Device {
	private static final long serialVersionUID = 192249639086422195L;

	public LightningGenerator(Location loc) {
		super(loc);
		setMaterial("LIGHTNING_ROD");
		deviceName = "Lightning Generator";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Stores the power of lightning striking it in its grid.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Registers an ADVANCED default recipe, with the flag set to true, of 4 vanilla lightning
	 * rods, 2 Advanced Circuits and 4 Steel Plates from MineItems. The null-location instance only
	 * supplies the item stack.
	 */
	public static void addRecipe() {
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.LIGHTNING_ROD, 4));
		ings.add(MineItems.getIndustrialItem("Advanced Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 4));
		RecipeUtils.addDefaultRecipe(new LightningGenerator(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
}
