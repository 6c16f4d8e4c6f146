/*
 * A Device whose range is a fixed 10 blocks, read through getPylonRange by its lore as well, so a
 * subclass that overrides the range changes both. addDevice registers the class and its item under
 * POWER, then adds a CRUDE recipe.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Joins the devices within its range, and the pylons within each other's range, into one power grid.
 */
public class PowerPylon extends Device {
	private static final long serialVersionUID = -4870310326725186021L;

	/**
	 * One string feeds deviceName and both registry calls, so the shown name and the registered
	 * key cannot drift apart; being private, PowerPylonMk2 keeps its own.
	 */
	private static String classSpacedNamed = "Power Pylon";

	public PowerPylon(Location loc) {
		super(loc);
		setMaterial("LIGHTNING_ROD");
		deviceName = classSpacedNamed;
		setActionTimer(20);
		setUseUI(true);
	}

	@Override
	public int getPylonRange() {
		return 10;
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Connects devices within " + getPylonRange() + " blocks to a power grid.");
		lore.add("- Links to other pylons within " + getPylonRange() + " blocks.");
		return lore;
	}

	/** The info icon shows the grid. */
	@Override
	public void updateUI() {
		useAutoUI();
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerPylon.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerPylon(null).getDeviceStack(), false);

		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.IRON_INGOT, 2));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));
		// Makes one pylon from 2 iron ingots and 2 Copper Cable items; a second throwaway
		// PowerPylon(null) supplies the result stack.
		RecipeUtils.addDefaultRecipe(new PowerPylon(null).getDeviceStack(), ings, MTRecipe.RecipeType.CRUDE, false);
	}
}
