/*
 * Sets a polished-granite material name and a display name and returns two lore lines; with no
 * other override it loads no trains yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class TrainStation extends Device {
	private static final long serialVersionUID = 1049643401423831950L;

	public TrainStation(Location loc) {
		super(loc);
		setMaterial("POLISHED_GRANITE");
		deviceName = "Train Station";
	}

	@Override
	public ArrayList<String> stackDescription() {
		// A fresh list per call, so changes by one caller never reach another.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Loads and unloads the trains stopping at it.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
