/*
 * Sets a purpur-pillar material name and a display name and returns two lore lines;
 * stackDescription is its only override, so it moves no one yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class Elevator extends Device {
	private static final long serialVersionUID = 676500221171434494L;

	public Elevator(Location loc) {
		super(loc);
		setMaterial("PURPUR_PILLAR");
		deviceName = "Elevator";
	}

	@Override
	public ArrayList<String> stackDescription() {
		// Rebuilt on every call, so callers get their own list to change.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Takes players up and down to other elevators.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
