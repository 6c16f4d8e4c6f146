package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * A block marked as a pipe: its "MT-Pipe" metadata holds this Pipe. The Pipe Tool marks and
 * unmarks pipes; their locations are saved to pipes.txt in the data folder.
 */
public class Pipe {

	/**
	 * Every pipe, keyed by TUMaths.locationString of its block; savePipes writes these keys. Block
	 * metadata lives only in memory, so pipes.txt is what brings pipes back after a restart.
	 */
	private static HashMap<String, Pipe> pipes = new HashMap<String, Pipe>();

	private Block block;
	PipeLine line;

	public Pipe(Block block) {
		this.block = block;
		// isPipe and getPipe read the metadata while savePipes reads the map, so a pipe needs
		// both.
		block.setMetadata("MT-Pipe", new FixedMetadataValue(MineMain.getPlugin(), this));
		pipes.put(TUMaths.locationString(block), this);
	}

	public static boolean isPipe(Block block) {
		return block.hasMetadata("MT-Pipe");
	}

	public static Pipe getPipe(Block block) {
		// Call only when isPipe(block) is true; the first value stored under the key is taken.
		return (Pipe) block.getMetadata("MT-Pipe").get(0).value();
	}

	public Block getBlock() {
		return block;
	}

	/**
	 * The line of the pipes connected to this one, found the first time it is asked for.
	 */
	public PipeLine getLine() {
		if (line == null) {
			// buildLine sets line on this pipe and on every pipe connected to it.
			PipeLine.buildLine(this);
		}
		return line;
	}

	public void removePipe() {
		block.removeMetadata("MT-Pipe", MineMain.getPlugin());
		pipes.remove(TUMaths.locationString(block));
	}

	/**
	 * The Pipe Tool's right-click: makes the block a pipe, or a pipe a plain block again.
	 */
	public static void togglePipe(Block block, Player player) {
		if (isPipe(block)) {
			getPipe(block).removePipe();
			MineUtil.sendMessage(player, "Pipe removed.");
		} else {
			new Pipe(block);
			MineUtil.sendMessage(player, "Pipe placed. Pipes carry liquids between the devices they touch.");
		}
	}

	private static File getSaveFile() {
		return new File(MineMain.getPlugin().getDataFolder(), "pipes.txt");
	}

	public static void savePipes() {
		try {
			// mkdirs lets the first save work before the data folder exists.
			getSaveFile().getParentFile().mkdirs();
			Files.write(getSaveFile().toPath(), new ArrayList<String>(pipes.keySet()));
		} catch (IOException e) {
			MineMain.getPlugin().getLogger().warning("Could not save pipes: " + e);
		}
	}

	/**
	 * Marks the saved pipes again. Call it once the worlds are loaded.
	 */
	public static void loadPipes() {
		if (!getSaveFile().exists()) {
			return;
		}
		try {
			for (String text : Files.readAllLines(getSaveFile().toPath())) {
				Location loc = TUMaths.getStringLocation(text);
				if (loc != null) {
					new Pipe(loc.getBlock());
				}
			}
		} catch (IOException e) {
			MineMain.getPlugin().getLogger().warning("Could not load pipes: " + e);
		}
	}
}
