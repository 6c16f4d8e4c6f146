/*
 * Bow Turret: sets its dispenser block, name and item lore; everything else is Device's default.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class BowTurret extends Device {
	private static final long serialVersionUID = 94864343490295731L;

	/**
	 * A null location gives a template whose getDeviceStack() builds the item without touching the
	 * world.
	 */
	public BowTurret(Location loc) {
		super(loc);
		setMaterial("DISPENSER");
		deviceName = "Bow Turret";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Shoots arrows from its inputs at nearby biters.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
