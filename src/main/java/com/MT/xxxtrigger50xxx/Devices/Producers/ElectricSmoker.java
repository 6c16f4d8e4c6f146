package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.xxxtrigger50xxx.Devices.Device;

import org.bukkit.Location;

/** A mover output (MoverOutput); nothing makes one yet. */
public class ElectricSmoker extends Device {
	private static final long serialVersionUID = 46762496450441377L;

	/**
	 * Only the location is set; the material and name stay as Device leaves them.
	 */
	public ElectricSmoker(Location loc) {
		super(loc);
	}
}
