package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;

import java.util.ArrayList;

import org.bukkit.Location;

/**
 * A Crude Assembler for BASIC recipes. Under its own name it always needs a grid with power.
 */
public class BasicAssembler extends CrudeAssembler {
	private static final long serialVersionUID = 4417730092185529401L;

	public BasicAssembler(Location loc) {
		super(loc);
		setMaterial("SMITHING_TABLE");
		deviceName = "Basic Assembler";
		// aseemblerType picks the recipes it crafts, BASIC here.
		aseemblerType = MTRecipe.RecipeType.BASIC;
		setGridRange(5);
		// 1 power idle and 3 per action; the Advanced Assembler asks 2 and 6.
		setIdlePower(1);
		setActionPower(3);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Crafts basic recipes from its inputs with grid power.");
		return lore;
	}
}
