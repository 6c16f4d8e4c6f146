/*
 * Gives the Device base an iron-block material name, a display name and two lore lines;
 * stackDescription is the only method it overrides, so it smelts nothing.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class ElectricFurnace extends Device {
	private static final long serialVersionUID = 716445524682689748L;

	public ElectricFurnace(Location loc) {
		super(loc);
		setMaterial("IRON_BLOCK");
		deviceName = "Electric Furnace";
	}

	@Override
	public ArrayList<String> stackDescription() {
		// New list per call; the second line tells players nothing happens yet beyond having the
		// item.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Smelts the items in its inputs with grid power.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
