/*
 * Gives the Device base a blue glazed-terracotta material name, a display name and two lore lines,
 * and registers its recipe. It has no other override, so it requests nothing yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class RequesterChest extends Device {
	private static final long serialVersionUID = 625693283956751101L;

	public RequesterChest(Location loc) {
		super(loc);
		setMaterial("BLUE_GLAZED_TERRACOTTA");
		deviceName = "Requester Chest";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Asks logistic robots for the items it needs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Adds an advanced recipe of one chest, one Advanced Circuit and two Steel Plates. It
	 * registers neither a device class nor a menu stack, only the recipe.
	 */
	public static void addRecipe() {
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.CHEST));
		ings.add(MineItems.getIndustrialItem("Advanced Circuit"));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 2));
		// A throwaway instance with a null location supplies the result stack.
		RecipeUtils.addDefaultRecipe(new RequesterChest(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
}
