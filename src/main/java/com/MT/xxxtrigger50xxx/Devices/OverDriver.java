/*
 * A Device that only sets its material and display name and gives item lore; LIGHTNING_ROD is the
 * same material PowerPylon uses.
 */
package com.MT.xxxtrigger50xxx.Devices;

import java.util.ArrayList;

import org.bukkit.Location;

public class OverDriver extends Device {
	private static final long serialVersionUID = 196664360475941270L;

	public OverDriver(Location loc) {
		super(loc);
		setMaterial("LIGHTNING_ROD");
		deviceName = "Over Driver";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Speeds up the devices of its grid for more power.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
