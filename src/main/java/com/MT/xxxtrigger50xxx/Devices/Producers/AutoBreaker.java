/*
 * A Device with its own material, display name and lore, plus addRecipe, which registers how its
 * item is crafted; nothing else of Device is overridden.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class AutoBreaker extends Device {
	private static final long serialVersionUID = 84543361717161824L;

	public AutoBreaker(Location loc) {
		super(loc);
		setMaterial("CHISELED_DEEPSLATE");
		deviceName = "Auto Breaker";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Breaks the block in front of it into its outputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Adds a BASIC recipe from one iron pickaxe, one piston and an Electronic Circuit; the result
	 * stack comes from a throwaway AutoBreaker(null).
	 */
	public static void addRecipe() {
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.IRON_PICKAXE));
		ings.add(new ItemStack(Material.PISTON));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		RecipeUtils.addDefaultRecipe(new AutoBreaker(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
	}
}
