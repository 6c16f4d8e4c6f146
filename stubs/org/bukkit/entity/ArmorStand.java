// Stand-in for Bukkit's ArmorStand.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
	boolean isVisible();
	void setVisible(boolean visible);
	boolean isSmall();
	void setSmall(boolean small);
	boolean isMarker();
	void setMarker(boolean marker);
	boolean hasArms();
	void setArms(boolean arms);
	boolean hasBasePlate();
	void setBasePlate(boolean basePlate);
}
