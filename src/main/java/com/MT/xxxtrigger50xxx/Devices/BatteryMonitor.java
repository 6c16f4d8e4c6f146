/*
 * Battery Monitor device: sets its target block material, name and item lore; everything else is
 * Device's default.
 */
package com.MT.xxxtrigger50xxx.Devices;

import java.util.ArrayList;

import org.bukkit.Location;

public class BatteryMonitor extends Device {
	private static final long serialVersionUID = 1069609607683201423L;

	public BatteryMonitor(Location loc) {
		super(loc);
		// Read by getPlaceType() through Material.valueOf, so it must match a material constant
		// exactly.
		setMaterial("TARGET");
		deviceName = "Battery Monitor";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Shows how full the batteries of its grid are.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
