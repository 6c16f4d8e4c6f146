/*
 * Defines a Device that only picks its block material and display name and lists item lore; the
 * rest is inherited.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoMiner extends Device {
	private static final long serialVersionUID = 473425727263856443L;

	public AutoMiner(Location loc) {
		super(loc);
		setMaterial("POLISHED_DEEPSLATE");
		// Assigned once super(loc) has run, so this name overrides any earlier one.
		deviceName = "Auto Miner";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Mines the ground below it with a pickaxe from its inputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
