package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.block.Block;

public class LiquidUtil {

	/**
	 * The devices with a tank for that liquid that touch start or a pipe line at or beside start.
	 * The device at start itself is left out.
	 */
	public static HashSet<Device> getConnectedDevices(Block start, Device.LiquidType type) {
		ArrayList<Block> touched = new ArrayList<Block>();
		HashSet<PipeLine> lines = new HashSet<PipeLine>();
		if (Pipe.isPipe(start)) {
			lines.add(Pipe.getPipe(start).getLine());
		}
		// A neighbouring pipe brings in its whole line; any other neighbour is a candidate device
		// itself.
		for (Block block : TUMaths.getNearbyBlocks6Sided(start)) {
			if (Pipe.isPipe(block)) {
				lines.add(Pipe.getPipe(block).getLine());
			} else {
				touched.add(block);
			}
		}
		for (PipeLine line : lines) {
			for (Pipe pipe : line.getPipes()) {
				touched.addAll(TUMaths.getNearbyBlocks6Sided(pipe.getBlock()));
			}
		}
		Device self = Device.getDevice(start);
		// A set, so a device beside several pipes is counted once in the share.
		HashSet<Device> devices = new HashSet<Device>();
		for (Block block : touched) {
			Device device = Device.getDevice(block);
			// Leaves out the pushing device even when a line loops back beside it.
			if (device != null && device != self && device.getMaxLiquid(type) > 0) {
				devices.add(device);
			}
		}
		return devices;
	}

	/**
	 * Pushes up to amount of the liquid from the device at start into the devices it reaches, an
	 * even share each as far as their tanks have room, and shows the flow in the pipes beside it.
	 * Returns the amount given.
	 */
	public static int pushLiquid(Block start, Device.LiquidType type, int amount) {
		for (Block block : TUMaths.getNearbyBlocks6Sided(start)) {
			PipeLine.pipeLineCheck(block);
		}
		HashSet<Device> devices = getConnectedDevices(start, type);
		if (devices.isEmpty()) {
			return 0;
		}
		// Integer share: 10 over 3 devices gives 3 each, and the remaining 1 is not given. With
		// more devices than amount, each gets 0.
		int each = amount / devices.size();
		int given = 0;
		for (Device device : devices) {
			// A full tank takes nothing, and its share is not passed on to the others.
			int add = Math.min(each, device.getMaxLiquid(type) - device.getStoredLiquid(type));
			if (add > 0) {
				device.addLiquid(type, add);
				given += add;
			}
		}
		// Pipes are marked and decorated only when something actually moved.
		if (given > 0) {
			for (Block block : TUMaths.getNearbyBlocks6Sided(start)) {
				if (Pipe.isPipe(block)) {
					Pipe.getPipe(block).getLine().addLiquidType(type);
					Pipe.getPipe(block).getLine().decorTickPipeLine();
				}
			}
		}
		return given;
	}
}
