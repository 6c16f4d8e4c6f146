/*
 * Gives the Device base a magenta glazed-terracotta material name, a display name and two lore
 * lines, and registers its crafting recipe. It overrides nothing else, so robots get no items from
 * it yet.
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

public class ProviderChest extends Device {
	private static final long serialVersionUID = 999467784014363382L;

	public ProviderChest(Location loc) {
		super(loc);
		setMaterial("MAGENTA_GLAZED_TERRACOTTA");
		deviceName = "Provider Chest";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Offers its items to logistic robots.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Adds an advanced recipe of one chest, one Electronic Circuit and two Steel Plates. Unlike
	 * the ship devices, it registers no device class or menu stack here.
	 */
	public static void addRecipe() {
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.CHEST));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 2));
		// A null-location instance exists only to produce the result stack.
		RecipeUtils.addDefaultRecipe(new ProviderChest(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
}
