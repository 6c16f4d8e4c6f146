// Stand-in for Bukkit's Openable block data.
package org.bukkit.block.data;

public interface Openable extends BlockData {
	boolean isOpen();
	void setOpen(boolean open);
}
