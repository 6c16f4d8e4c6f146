package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;

import java.util.ArrayList;

import org.bukkit.Location;

public class TrainStation extends Device {
	private static final long serialVersionUID = 1049643401423831950L;

	public TrainStation(Location loc) {
		super(loc);
		setMaterial("POLISHED_GRANITE");
		deviceName = "Train Station";
		updateDeviceHeadItem();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Loads and unloads the trains stopping at it.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}

	/**
	 * Six rows: movers use slots 18-53.
	 */
	@Override
	public void recreateInv() {
		inv = TUInventory.createInventory(MineItems.uiTitle() + deviceName, 6, deviceName);
	}
}
