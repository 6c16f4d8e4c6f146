/*
 * Biter Detector: sets its sculk sensor block, name and item lore; everything else is Device's
 * default.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class BiterDetector extends Device {
	private static final long serialVersionUID = 945116813777238255L;

	public BiterDetector(Location loc) {
		super(loc);
		setMaterial("SCULK_SENSOR");
		deviceName = "Biter Detector";
	}

	@Override
	public ArrayList<String> stackDescription() {
		// getDeviceStack() turns each line grey and sets them as the device item's lore, in this
		// order.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Gives a redstone signal when biters come near.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
