/*
 * Defines a Device that only sets its block material and display name and supplies item lore; the
 * rest is inherited from Device.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoButcher extends Device {
	private static final long serialVersionUID = 666454358436305619L;

	public AutoButcher(Location loc) {
		super(loc);
		setMaterial("RED_NETHER_BRICKS");
		// Assigned after super(loc), so it overrides any name set there.
		deviceName = "Auto Butcher";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Butchers grown animals around it into its outputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
