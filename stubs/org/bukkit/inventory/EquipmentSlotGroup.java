// Stand-in for Bukkit's EquipmentSlotGroup (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

/** The equipment slots an attribute modifier applies in. */
public final class EquipmentSlotGroup {

	public static final EquipmentSlotGroup ANY = new EquipmentSlotGroup("any");
	public static final EquipmentSlotGroup MAINHAND = new EquipmentSlotGroup("mainhand");
	public static final EquipmentSlotGroup OFFHAND = new EquipmentSlotGroup("offhand");
	public static final EquipmentSlotGroup HAND = new EquipmentSlotGroup("hand");
	public static final EquipmentSlotGroup FEET = new EquipmentSlotGroup("feet");
	public static final EquipmentSlotGroup LEGS = new EquipmentSlotGroup("legs");
	public static final EquipmentSlotGroup CHEST = new EquipmentSlotGroup("chest");
	public static final EquipmentSlotGroup HEAD = new EquipmentSlotGroup("head");
	public static final EquipmentSlotGroup ARMOR = new EquipmentSlotGroup("armor");

	private final String name;

	private EquipmentSlotGroup(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
