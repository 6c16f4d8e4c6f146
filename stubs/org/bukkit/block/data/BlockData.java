// Stand-in for Bukkit's BlockData: a block's material and properties; equal by material and properties.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockState;

public interface BlockData extends Cloneable {
	Material getMaterial();
	BlockState createBlockState();
	BlockData clone();
}
