/*
 * Sets a white wool material name and a display name for the Device base and returns two lore
 * lines; it has no action or menu code of its own.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoShearer extends Device {
	private static final long serialVersionUID = 234578971571739450L;

	public AutoShearer(Location loc) {
		super(loc);
		setMaterial("WHITE_WOOL");
		deviceName = "Auto Shearer";
	}

	@Override
	public ArrayList<String> stackDescription() {
		// A fresh list each call, so callers can append or edit without changing the next result.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Shears the sheep around it into its outputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
