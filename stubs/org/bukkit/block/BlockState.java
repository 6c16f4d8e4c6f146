// Stand-in for Bukkit's BlockState: a snapshot of a block; update() writes its type and data back.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.metadata.Metadatable;

public interface BlockState extends Metadatable {
	Material getType();
	BlockData getBlockData();
	boolean update(boolean force);
}
