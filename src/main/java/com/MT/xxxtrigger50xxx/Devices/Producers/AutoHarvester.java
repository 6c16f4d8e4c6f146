/*
 * Declares a Device that chooses its block material and display name and gives its item lore,
 * overriding nothing else.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoHarvester extends Device {
	private static final long serialVersionUID = 472520355847583086L;

	public AutoHarvester(Location loc) {
		super(loc);
		setMaterial("HAY_BLOCK");
		// Assigned after the Device constructor runs, so this value is the one kept.
		deviceName = "Auto Harvester";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Harvests grown crops around it into its outputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
