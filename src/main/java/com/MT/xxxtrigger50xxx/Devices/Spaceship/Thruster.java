/*
 * Gives ship cores a powered part that answers whether it thrusts. provideThurst evaluates at most
 * once per server second: it thrusts only when the device is powered and its grid holds the action
 * power of 2. In that case it consumes that power, then repeats the cached answer for any further
 * call in the same second. The constructor also sets a grid range of 10 and turns crowding on with
 * a distance of 3.
 */
package com.MT.xxxtrigger50xxx.Devices.Spaceship;

import com.MT.triggersUtility.Events.TUEvents;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Speeds up the Ship Core within 100 blocks while its grid has power. Thrusters close together
 * push less (crowding).
 */
public class Thruster extends Device {
	private static final long serialVersionUID = 4417730092185529405L;
	private static String classSpacedNamed = "Thruster";

	private transient long lastThrustSecond = -1;
	private transient boolean lastThrust = false;

	public Thruster(Location loc) {
		super(loc);
		setMaterial("BASALT");
		deviceName = classSpacedNamed;
		setGridRange(10);
		setActionPower(2);
		setDeviceCrowding(true);
		crowdingDistance = 3;
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Speeds up the ship it is on while its grid has power.");
		lore.add("- Thrusters closer than 3 blocks to each other push less.");
		return lore;
	}

	/**
	 * Whether it fires this second. It takes its action power once a second, so the Ship Core's
	 * two calls in one action pay once.
	 */
	public boolean provideThurst() {
		// Keyed on the whole server second. For example, at second 500 the first call may take 2
		// power and return true, and a second call in that second returns the cached true without
		// paying again.
		if (lastThrustSecond != TUEvents.serverTimeSeconds) {
			lastThrustSecond = TUEvents.serverTimeSeconds;
			// Power is taken only after hasPower agrees, so a grid short of 2 gives false and is
			// not drawn on.
			lastThrust = isPowered() && getGrid().hasPower(getActionPower());
			if (lastThrust) {
				getGrid().consumePower(this, getActionPower());
			}
		}
		return lastThrust;
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, Thruster.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.LOGISTICS, new Thruster(null).getDeviceStack(), false);

		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Engine Unit", 4));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 4));
		ings.add(new ItemStack(Material.BLAST_FURNACE));
		// An advanced recipe of four Engine Units, four Steel Plates and one blast furnace.
		RecipeUtils.addDefaultRecipe(new Thruster(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
}
