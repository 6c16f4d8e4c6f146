/*
 * Gives the Device base a respawn-anchor material name, a display name and two lore lines, and
 * registers its recipe; stackDescription is the only method it overrides.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Roboport extends Device {
	private static final long serialVersionUID = 653198380783746233L;

	public Roboport(Location loc) {
		super(loc);
		setMaterial("RESPAWN_ANCHOR");
		deviceName = "Roboport";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Houses and charges logistic robots.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Adds an advanced recipe of five Advanced Circuits, eight Steel Plates and four Iron Gear
	 * Wheels. It registers only the recipe, with no device class or menu stack.
	 */
	public static void addRecipe() {
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Advanced Circuit", 5));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 8));
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel", 4));
		// The null-location instance is made just to build the result stack.
		RecipeUtils.addDefaultRecipe(new Roboport(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
}
