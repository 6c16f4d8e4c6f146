/*
 * Advanced Bow Turret: sets its observer block, name and item lore; everything else is Device's
 * default.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AdvancedBowTurret extends Device {
	private static final long serialVersionUID = 1075439408429196087L;

	public AdvancedBowTurret(Location loc) {
		super(loc);
		setMaterial("OBSERVER");
		// Also the marker value on its item and the name that nearby-type searches match.
		deviceName = "Advanced Bow Turret";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- A faster bow turret built around an auto bow.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
