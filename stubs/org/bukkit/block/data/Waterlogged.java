// Stand-in for Bukkit's Waterlogged block data.
package org.bukkit.block.data;

public interface Waterlogged extends BlockData {
	boolean isWaterlogged();
	void setWaterlogged(boolean waterlogged);
}
