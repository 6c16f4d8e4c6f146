// Stand-in for Bukkit's AnaloguePowerable block data (power 0 to 15).
package org.bukkit.block.data;

public interface AnaloguePowerable extends BlockData {
	int getPower();
	void setPower(int power);
}
