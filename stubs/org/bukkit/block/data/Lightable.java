// Stand-in for Bukkit's Lightable block data.
package org.bukkit.block.data;

public interface Lightable extends BlockData {
	boolean isLit();
	void setLit(boolean lit);
}
