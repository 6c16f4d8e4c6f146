/*
 * A Device subclass that only sets its block material and display name and gives its item two
 * lines of lore; all other behaviour comes from Device unchanged.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoTimer extends Device {
	private static final long serialVersionUID = 229206652732411946L;

	public AutoTimer(Location loc) {
		super(loc);
		setMaterial("JUKEBOX");
		// Assigned after super(loc) returns, so it replaces any name the Device constructor set.
		deviceName = "Auto Timer";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Gives a redstone pulse at a set interval.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
