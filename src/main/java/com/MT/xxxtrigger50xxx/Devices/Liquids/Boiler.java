package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A furnace that burns fuel from its own slots to turn piped-in water into steam, which it pushes
 * down its pipes into devices with a steam tank (Steam Engines). Its default recipe is in
 * RecipeUtils.
 */
public class Boiler extends Device {
	private static final long serialVersionUID = 4417730092185529403L;

	/** Steam made, and water used, per action at most. */
	public static int steamPerAction = 10;
	/** Actions one fuel item keeps the fire going. */
	public static int burnPerFuel = 10;

	/**
	 * Actions of fire left. It is refilled to burnPerFuel only when it reaches zero and a fuel
	 * item is found.
	 */
	private int burnLeft = 0;

	public Boiler(Location loc) {
		super(loc);
		setMaterial("FURNACE");
		deviceName = "Boiler";
		setGridRange(10);
		// A full tank of 100 lasts ten actions at steamPerAction 10.
		addLiquidType(LiquidType.WATER, 100);

		ArrayList<Integer> slots = new ArrayList<Integer>();
		slots.add(0);
		slots.add(1);
		// Only the fuel slots are clickable; slot 2 holds the status item, which is rewritten
		// every action.
		setClickableSlots(slots);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Burns fuel to turn piped water into steam.");
		lore.add("- Pipes the steam to steam engines.");
		return lore;
	}

	@Override
	public void action() {
		BlockState state = getLocationREADONLY().getBlock().getState();
		// If the block is no longer a furnace, the action stops before any status is written.
		if (!(state instanceof Furnace)) {
			return;
		}
		Inventory inv = ((Furnace) state).getInventory();
		// Water is checked before fuel, so no fuel item is burned while the tank is empty.
		if (getStoredLiquid(LiquidType.WATER) <= 0) {
			setFailReason("Need water");
		} else if (burnLeft <= 0 && !takeFuel(inv)) {
			setFailReason("Need fuel");
		} else {
			// Steam is capped by the stored water: with 4 water left, at most 4 steam go out and 4
			// water are used.
			int steam = LiquidUtil.pushLiquid(getLocationREADONLY().getBlock(), LiquidType.STEAM,
					Math.min(steamPerAction, getStoredLiquid(LiquidType.WATER)));
			if (steam > 0) {
				// The fire burns down only when steam actually left, so a blocked boiler keeps its
				// burn time.
				burnLeft--;
				removeLiquid(LiquidType.WATER, steam);
				if (getGrid() != null) {
					getGrid().logLiquid(LiquidType.WATER, -steam);
					getGrid().logLiquid(LiquidType.STEAM, steam);
				}
			} else {
				setFailReason("No steam engine with room for steam");
			}
		}

		// Status in the result slot, like the Steam Engine's.
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Water", getStoredLiquid(LiquidType.WATER) + "/" + getMaxLiquid(LiquidType.WATER)));
		lore.add(MineUtil.colon(" Fire", burnLeft + " s"));
		if (!getFailReason().equals("None")) {
			lore.add(ChatColor.RED + " - " + getFailReason());
		}
		// Whatever is in the result slot is replaced by the status item.
		inv.setItem(2, TUItems.createItem(Material.GLASS, MineItems.goldBold() + "Boiler", lore));
	}

	/**
	 * Burns one fuel item (Material.isFuel) from slot 0 or 1.
	 */
	private boolean takeFuel(Inventory inv) {
		// Slot 0 is tried before slot 1.
		for (int slot = 0; slot <= 1; slot++) {
			ItemStack stack = inv.getItem(slot);
			if (stack != null && stack.getType().isFuel()) {
				if (getGrid() != null) {
					getGrid().logItem(new ItemStack(stack.getType()), -1);
				}
				// One item gives burnPerFuel actions, with the default of 10.
				stack.setAmount(stack.getAmount() - 1);
				// An emptied slot is cleared, not left holding a zero-amount stack.
				inv.setItem(slot, stack.getAmount() > 0 ? stack : null);
				burnLeft = burnPerFuel;
				return true;
			}
		}
		return false;
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put("Boiler", Boiler.class);
		ItemMenu.registerDeviceStack("Boiler", ItemMenu.Category.POWER, new Boiler(null).getDeviceStack(), false);
	}
}
