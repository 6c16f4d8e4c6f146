/*
 * Defines the Geothermal Generator device with material MAGMA_BLOCK; it overrides only its item
 * lore, which says it makes grid power from heat below it but does nothing yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class GeothermalGenerator extends Device {
	private static final long serialVersionUID = 871991824670750231L;

	public GeothermalGenerator(Location loc) {
		super(loc);
		setMaterial("MAGMA_BLOCK");
		deviceName = "Geothermal Generator";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Makes power for its grid from the heat below it.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
