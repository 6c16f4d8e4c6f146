package com.MT.xxxtrigger50xxx.Devices.Producers;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;

/**
 * Fills in a Blueprinter preview display that was spawned blank, if it is still there. The owner
 * is not needed.
 */
public class PreviewBlockSetter implements Runnable {
	private BlockDisplay display;
	private BlockData data;

	public PreviewBlockSetter(Blueprinter owner, BlockDisplay display, BlockData data) {
		this.display = display;
		this.data = data;
	}

	@Override
	public void run() {
		// The display can be gone by the time this task runs; a display that is no longer valid is
		// left alone.
		if (display.isValid()) {
			display.setBlock(data);
		}
	}
}
