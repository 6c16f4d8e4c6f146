/*
 * Defines the Crank Generator device with material STONECUTTER. Its lore says a player turning it
 * makes grid power but that it does nothing yet, and a static addRecipe registers its crafting
 * recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CrankGenerator extends Device {
	private static final long serialVersionUID = 1039349837235418351L;

	public CrankGenerator(Location loc) {
		super(loc);
		setMaterial("STONECUTTER");
		deviceName = "Crank Generator";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Makes power for its grid while a player turns it.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Registers a CRUDE default recipe of 6 smooth stone, 1 lever and 2 copper ingots. The
	 * instance built with a null location is used only to supply the device item stack.
	 */
	public static void addRecipe() {
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.SMOOTH_STONE, 6));
		ings.add(new ItemStack(Material.LEVER));
		ings.add(new ItemStack(Material.COPPER_INGOT, 2));
		RecipeUtils.addDefaultRecipe(new CrankGenerator(null).getDeviceStack(), ings, MTRecipe.RecipeType.CRUDE, false);
	}
}
