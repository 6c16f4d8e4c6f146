/*
 * Sets up a Device with its own block material, display name and item lore, and overrides nothing
 * else of Device.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class Incinerator extends Device {
	private static final long serialVersionUID = 68545163464234033L;

	public Incinerator(Location loc) {
		// Runs Device's setup first; the material and name set below then take effect on top of
		// it.
		super(loc);
		setMaterial("CAMPFIRE");
		deviceName = "Incinerator";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Burns away the items in its inputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
