// Stand-in for Bukkit's Breedable.
package org.bukkit.entity;

public interface Breedable extends Ageable {
	boolean canBreed();
	void setBreed(boolean breed);
	boolean getAgeLock();
	void setAgeLock(boolean lock);
}
