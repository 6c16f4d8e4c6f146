// Stand-in for Bukkit's Ageable block data (crop growth).
package org.bukkit.block.data;

public interface Ageable extends BlockData {
	int getAge();
	void setAge(int age);
	int getMaximumAge();
}
