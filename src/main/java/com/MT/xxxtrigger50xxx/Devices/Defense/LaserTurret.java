/*
 * Laser Turret: sets its end rod block, name and item lore; everything else is Device's default.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class LaserTurret extends Device {
	private static final long serialVersionUID = 480191802901158649L;

	public LaserTurret(Location loc) {
		super(loc);
		setMaterial("END_ROD");
		// Shown in bold gold as the item name and in the default GUI title.
		deviceName = "Laser Turret";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Fires lasers at nearby biters using grid power.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
