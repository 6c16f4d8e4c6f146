/*
 * A Device that only sets its material and display name and lists lore for its item; everything
 * else comes from Device.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoCollector extends Device {
	private static final long serialVersionUID = 1039160020486700899L;

	public AutoCollector(Location loc) {
		super(loc);
		setMaterial("WAXED_COPPER_GRATE");
		// Set after super(loc) returns, so this name replaces any earlier one.
		deviceName = "Auto Collector";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Picks up the items lying around it.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
