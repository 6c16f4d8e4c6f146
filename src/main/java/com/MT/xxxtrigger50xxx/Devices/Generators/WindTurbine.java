/*
 * Defines the Wind Turbine device with material CHISELED_QUARTZ_BLOCK; it overrides only its item
 * lore, which says it makes grid power from wind but does nothing yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class WindTurbine extends Device {
	private static final long serialVersionUID = 761837037981680714L;

	public WindTurbine(Location loc) {
		super(loc);
		setMaterial("CHISELED_QUARTZ_BLOCK");
		deviceName = "Wind Turbine";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Makes power for its grid from the wind.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
