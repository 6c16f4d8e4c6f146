/*
 * A Device that only sets its material and display name and supplies item lore; all other
 * behaviour is Device's own.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoMilker extends Device {
	private static final long serialVersionUID = 1134390716279346355L;

	public AutoMilker(Location loc) {
		super(loc);
		setMaterial("CAULDRON");
		// Set after super(loc), so it replaces any name the Device constructor gave.
		deviceName = "Auto Milker";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Milks the cows around it with buckets from its inputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
