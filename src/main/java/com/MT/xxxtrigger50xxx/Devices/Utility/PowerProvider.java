/*
 * Sells this grid's power across distance. providePower checks that the grid holds the requested
 * amount plus a transmission cost, takes that total, and gives only the amount to the receiver.
 * Price and funds are plain fields, and funds grow through addFunds. The 27-slot menu shows one
 * information item at slot 13 among filler panes; a left click there pays the funds to an
 * authorized player, and a right click asks for a new price in chat.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Sells its grid's power to the Power Receivers that pick it, at its watt price. The power sent
 * costs the grid the amount plus the transmission cost; the money paid waits here for the owner.
 */
public class PowerProvider extends Device {
	private static final long serialVersionUID = 4417730092185529404L;
	private static String classSpacedNamed = "Power Provider";

	/**
	 * Price per single unit of power; 0.01 shows as 10 per kw in the menu.
	 */
	private double wattPrice = 0.01;
	private double funds = 0;

	public PowerProvider(Location loc) {
		super(loc);
		setMaterial("REDSTONE_BLOCK");
		deviceName = classSpacedNamed;
		setGridRange(10);
		setUseUI(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Sells the power of its grid to Power Receivers.");
		lore.add("- Set its price and collect the money in its menu.");
		return lore;
	}

	@Override
	public void updateUI() {
		// Funds are rounded to 2 places only for display; the field keeps full precision.
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Funds", "" + TUMaths.roundDouble(funds, 2)));
		// Shown per 1000 units and rounded: 0.0125 × 1000 = 12.5, which shows as 13.
		lore.add(MineUtil.colon(" Price", (int) Math.round(wattPrice * 1000) + " per kw"));
		lore.add(" ");
		lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), "Collect Funds"));
		lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Right_Click"), "Set Price"));
		getInventory().setItem(13, TUItems.createItem(Material.REDSTONE_BLOCK, MineItems.whiteBold() + "Provider Information", lore));
		// Fills slots 0 to 26 except 13, matching a 27-slot inventory.
		for (int i = 0; i <= 26; i++) {
			if (i != 13) {
				getInventory().setItem(i, MainMenu.createGoldPane());
			}
		}
	}

	/**
	 * Slot 13: a left click pays the funds to the owner, a right click asks for the price per kw.
	 */
	@Override
	public void onUIClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		// Other slots and unauthorized players are ignored, so clicking a filler pane does
		// nothing.
		if (event.getSlot() != 13 || !isAuthorized(player)) {
			return;
		}
		if (event.isLeftClick()) {
			// Without an economy, or with funds at zero, nothing is paid; funds are cleared only
			// after the deposit call.
			if (MineMain.getEconomy() != null && funds > 0) {
				MineMain.getEconomy().depositPlayer(player, funds);
				MineUtil.sendMessage(player, "Collected " + TUMaths.roundDouble(funds, 2) + " from the power provider.");
				funds = 0;
				updateUI();
			}
		} else if (event.isRightClick()) {
			// A local class, so inputAction can reach player, wattPrice and this device's
			// inventory.
			class chatInput extends ChatInput {
				public chatInput(String startMessage, boolean numbersonly) {
					super(startMessage, numbersonly);
				}

				@Override
				public void inputAction(String message) {
					// The typed number is per 1000 units: entering 25 stores 0.025 per unit, which
					// the menu shows as 25 per kw again.
					wattPrice = Integer.valueOf(message) / 1000.0;
					MineUtil.sendMessage(player, "Power price set to " + message + " per kw.");
					updateUI();
					player.openInventory(getInventory());
				}
			}
			new chatInput("Enter the price per kw (1000 power) in chat now!", true).start(player);
		}
	}

	public double getWattPrice() {
		return wattPrice;
	}

	/**
	 * Power lost on the way: 1, plus 1 for every 100 blocks; 100 between worlds.
	 */
	public int getTransmissionCost(PowerReceiver receiver) {
		Location from = getLocationREADONLY();
		Location to = receiver.getLocationREADONLY();
		// Location.distance throws for locations in different worlds, so the flat 100 is returned
		// before it is called.
		if (!from.getWorld().equals(to.getWorld())) {
			return 100;
		}
		// The cast floors the hundreds: 99 blocks costs 1, and 250 blocks costs 1 + 2 = 3.
		return 1 + (int) (from.distance(to) / 100);
	}

	/**
	 * Takes amount plus the transmission cost from this grid and gives amount to the receiver.
	 * False when the grid cannot spare it.
	 */
	public boolean providePower(PowerReceiver receiver, int amount) {
		// Zero or negative requests succeed without touching the grid.
		if (amount <= 0) {
			return true;
		}
		// For example, 50 power sent 250 blocks needs 53 on the grid; with only 52, nothing moves
		// and false is returned.
		int total = amount + getTransmissionCost(receiver);
		if (getGrid() == null || !getGrid().hasPower(total)) {
			return false;
		}
		// The receiver gets only amount, so the transmission part is simply used up.
		getGrid().consumePower(this, total);
		receiver.addPower(amount);
		return true;
	}

	public void addFunds(double amount) {
		funds += amount;
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerProvider.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerProvider(null).getDeviceStack(), false);

		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.REDSTONE_BLOCK));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 7));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		RecipeUtils.addDefaultRecipe(new PowerProvider(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}
}
