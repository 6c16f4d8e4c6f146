/*
 * A pylon that runs PowerPylon's constructor, keeping its action timer and UI, then switches the
 * material to END_ROD and the name.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import org.bukkit.Location;

/**
 * A pylon with twice the range. Its recipe is added by RecipeUtils.
 */
public class PowerPylonMk2 extends PowerPylon {
	private static final long serialVersionUID = 3120976468270411458L;

	private static String classSpacedNamed = "Power Pylon Mk2";

	public PowerPylonMk2(Location loc) {
		super(loc);
		setMaterial("END_ROD");
		deviceName = classSpacedNamed;
	}

	@Override
	public int getPylonRange() {
		// The inherited stackDescription calls this, so Mk2 lore reads 20 blocks in both lines.
		return 20;
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerPylonMk2.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerPylonMk2(null).getDeviceStack(), false);
	}
}
