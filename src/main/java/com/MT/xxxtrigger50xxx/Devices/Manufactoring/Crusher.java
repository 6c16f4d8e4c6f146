/*
 * A Device that sets only its material, display name and item lore; no other method of Device is
 * overridden here.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class Crusher extends Device {
	/**
	 * Java serialization checks this value when reading, so changing it makes instances written
	 * with the old value fail to load.
	 */
	private static final long serialVersionUID = 73583046124881153L;

	public Crusher(Location loc) {
		super(loc);
		setMaterial("PISTON");
		deviceName = "Crusher";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Crushes the items in its inputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
