/*
 * Flood Light device: sets its sea lantern block, name and item lore, plus a static hook that
 * registers its basic crafting recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class FloodLight extends Device {
	private static final long serialVersionUID = 1004882931410605021L;

	public FloodLight(Location loc) {
		super(loc);
		setMaterial("SEA_LANTERN");
		deviceName = "Flood Light";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Lights up the area around it using grid power.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Builds the result from a template made with a null location, so no block or registry is
	 * touched.
	 */
	public static void addRecipe() {
		// Two glowstone, three Iron Plate and two Copper Cable; the industrial items come from
		// MineItems by name.
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.GLOWSTONE, 2));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));
		RecipeUtils.addDefaultRecipe(new FloodLight(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
	}
}
