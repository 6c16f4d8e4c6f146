/*
 * Defines the Solar Panel device with material DAYLIGHT_DETECTOR; it overrides only its item lore,
 * which says it makes grid power from sunlight but does nothing yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class SolarPanel extends Device {
	private static final long serialVersionUID = 759379690873779052L;

	public SolarPanel(Location loc) {
		super(loc);
		setMaterial("DAYLIGHT_DETECTOR");
		deviceName = "Solar Panel";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Makes power for its grid from sunlight.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
