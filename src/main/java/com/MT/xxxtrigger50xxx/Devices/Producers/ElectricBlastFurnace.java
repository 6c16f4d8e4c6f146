package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import org.bukkit.Location;

/** A mover output (MoverOutput); nothing makes one yet. */
public class ElectricBlastFurnace extends Device {
	private static final long serialVersionUID = 1122405230658656543L;

	/**
	 * Only the location is set; the material and name stay as Device leaves them.
	 */
	public ElectricBlastFurnace(Location loc) {
		super(loc);
	}
}
