/*
 * Mine Layer: sets its dropper block, name and item lore; everything else is Device's default.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class MineLayer extends Device {
	private static final long serialVersionUID = 207755162559408765L;

	public MineLayer(Location loc) {
		// Keeps only the world name and block coordinates; a null location leaves them unset for a
		// template.
		super(loc);
		setMaterial("DROPPER");
		deviceName = "Mine Layer";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Lays land mines from its inputs around it.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
