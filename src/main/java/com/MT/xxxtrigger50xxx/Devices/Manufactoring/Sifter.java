/*
 * Declares a Device with its own material, display name and item lore, and overrides no other
 * Device method.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class Sifter extends Device {
	private static final long serialVersionUID = 538428301759201995L;

	public Sifter(Location loc) {
		super(loc);
		setMaterial("COMPOSTER");
		// Set after super(loc), so this name replaces whatever the Device constructor assigned.
		deviceName = "Sifter";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Sifts gravel and sand from its inputs for ores.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
