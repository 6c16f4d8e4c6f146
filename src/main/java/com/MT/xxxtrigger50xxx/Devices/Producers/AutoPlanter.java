/*
 * Gives the Device base a moss-block look by material name, a display name and two description
 * lines; it overrides no other behaviour, so placing one adds nothing beyond its item.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class AutoPlanter extends Device {
	private static final long serialVersionUID = 414104665206724363L;

	public AutoPlanter(Location loc) {
		super(loc);
		setMaterial("MOSS_BLOCK");
		deviceName = "Auto Planter";
	}

	@Override
	public ArrayList<String> stackDescription() {
		// A new list is built on every call, so a caller may change it without affecting later
		// calls.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Plants seeds from its inputs around it.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
