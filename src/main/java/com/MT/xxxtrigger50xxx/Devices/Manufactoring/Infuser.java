/*
 * A Device that only chooses its material and display name and lists its item lore; other
 * behaviour is inherited as is.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class Infuser extends Device {
	private static final long serialVersionUID = 451106189253663825L;

	public Infuser(Location loc) {
		super(loc);
		setMaterial("AMETHYST_BLOCK");
		deviceName = "Infuser";
	}

	/**
	 * A fresh list is built on every call, so a caller can change the returned lore without
	 * affecting later calls.
	 */
	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Infuses the items in its inputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
