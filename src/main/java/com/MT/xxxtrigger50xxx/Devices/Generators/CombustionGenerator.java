/*
 * Defines the Combustion Generator device with material FURNACE; it overrides only its item lore,
 * which says it burns fuel for power in its grid but does nothing yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class CombustionGenerator extends Device {
	private static final long serialVersionUID = 65819046246093864L;

	public CombustionGenerator(Location loc) {
		super(loc);
		setMaterial("FURNACE");
		deviceName = "Combustion Generator";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Burns fuel to make power for its grid.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
