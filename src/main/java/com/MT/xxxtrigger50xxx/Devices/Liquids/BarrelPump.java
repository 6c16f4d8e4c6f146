/*
 * Defines the Barrel Pump device with material BARREL; it overrides only its item lore, which says
 * it fills and empties liquid barrels from pipes but does nothing yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class BarrelPump extends Device {
	private static final long serialVersionUID = 504576807856043405L;

	public BarrelPump(Location loc) {
		super(loc);
		setMaterial("BARREL");
		deviceName = "Barrel Pump";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Fills and empties liquid barrels from its pipes.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
