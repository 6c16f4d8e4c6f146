/*
 * Sets a white terracotta material name and a display name, and returns two lore lines; the only
 * override is stackDescription, so the device has no action of its own.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoPlucker extends Device {
	private static final long serialVersionUID = 624845584126348L;

	public AutoPlucker(Location loc) {
		super(loc);
		setMaterial("WHITE_TERRACOTTA");
		deviceName = "Auto Plucker";
	}

	@Override
	public ArrayList<String> stackDescription() {
		// Built fresh on each call; the second line tells players the device only exists as an
		// item for now.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Plucks feathers from the chickens around it.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
