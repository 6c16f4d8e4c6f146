/*
 * Defines the Petroleum Engine device with material BLAST_FURNACE; it overrides only its item
 * lore, which says it burns petrol for grid power but does nothing yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class PetroleumEngine extends Device {
	private static final long serialVersionUID = 836650553881738541L;

	public PetroleumEngine(Location loc) {
		super(loc);
		setMaterial("BLAST_FURNACE");
		deviceName = "Petroleum Engine";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Burns petrol to make power for its grid.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
