/*
 * Defines the Moonlight Panel device with material TINTED_GLASS. Its lore says it makes grid power
 * from moonlight but does nothing yet, and a static addRecipe registers its crafting recipe.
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

public class MoonlightPanel extends Device {
	private static final long serialVersionUID = 942042472006515201L;

	public MoonlightPanel(Location loc) {
		super(loc);
		setMaterial("TINTED_GLASS");
		deviceName = "Moonlight Panel";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Makes power for its grid from moonlight.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Registers an ADVANCED default recipe, with the flag set to true, of the Advanced Circuit
	 * from the one-argument getIndustrialItem call, 2 daylight detectors and 3 Steel Plates. The
	 * null-location instance exists only to supply its item stack.
	 */
	public static void addRecipe() {
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Advanced Circuit"));
		ings.add(new ItemStack(Material.DAYLIGHT_DETECTOR, 2));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 3));
		RecipeUtils.addDefaultRecipe(new MoonlightPanel(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
}
