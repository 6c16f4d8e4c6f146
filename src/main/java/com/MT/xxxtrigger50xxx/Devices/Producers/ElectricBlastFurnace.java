package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class ElectricBlastFurnace extends Device {
	private static final long serialVersionUID = 1122405230658656543L;

	public ElectricBlastFurnace(Location loc) {
		super(loc);
		setMaterial("POLISHED_BLACKSTONE");
		deviceName = "Electric Blast Furnace";
		updateDeviceHeadItem();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Blasts the ores in its inputs with grid power.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
