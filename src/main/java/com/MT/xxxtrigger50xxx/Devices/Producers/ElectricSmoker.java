package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class ElectricSmoker extends Device {
	private static final long serialVersionUID = 46762496450441377L;

	public ElectricSmoker(Location loc) {
		super(loc);
		setMaterial("POLISHED_ANDESITE");
		deviceName = "Electric Smoker";
		updateDeviceHeadItem();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Cooks the food in its inputs with grid power.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
