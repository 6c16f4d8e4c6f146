/*
 * Defines a Device that only picks its block material and display name and supplies item lore;
 * everything else is inherited from Device.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class Crafter2 extends Device {
	private static final long serialVersionUID = 725764416509427340L;

	public Crafter2(Location loc) {
		super(loc);
		setMaterial("CRAFTER");
		// The display name is "Crafter" while the class is Crafter2; it is assigned after
		// super(loc), so it wins over any earlier value.
		deviceName = "Crafter";
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Crafts vanilla recipes from its inputs.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
