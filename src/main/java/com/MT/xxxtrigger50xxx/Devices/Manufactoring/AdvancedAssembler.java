package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;

import java.util.ArrayList;

import org.bukkit.Location;

/**
 * A Crude Assembler for ADVANCED recipes. Under its own name it always needs a grid with power.
 */
public class AdvancedAssembler extends CrudeAssembler {
	private static final long serialVersionUID = 4417730092185529402L;

	public AdvancedAssembler(Location loc) {
		super(loc);
		setMaterial("ENCHANTING_TABLE");
		deviceName = "Advanced Assembler";
		// aseemblerType picks the recipes it crafts, ADVANCED here.
		aseemblerType = MTRecipe.RecipeType.ADVANCED;
		setGridRange(5);
		// 2 power idle and 6 per action, double the Basic Assembler's 1 and 3.
		setIdlePower(2);
		setActionPower(6);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Crafts advanced recipes from its inputs with grid power.");
		return lore;
	}
}
