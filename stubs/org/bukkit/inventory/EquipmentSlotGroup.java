// Stand-in for Bukkit's EquipmentSlotGroup (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** The equipment slots an attribute modifier applies in. */
public final class EquipmentSlotGroup {

	/**
	 * Only ANY here; Bukkit also defines groups such as HAND and HEAD.
	 */
	public static final EquipmentSlotGroup ANY = new EquipmentSlotGroup("any");

	private final String name;

	private EquipmentSlotGroup(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
