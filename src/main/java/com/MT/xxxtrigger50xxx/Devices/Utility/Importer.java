/*
 * Sells cross-player imports: a player funds this device and places a sample item in slot 15, and
 * each action buys copies of that item from Exporter devices. Only exporters in the same world,
 * placed by a different player and holding a matching stack are considered. The chosen exporter is
 * the cheapest whose price plus distance tax fits under both the buy price and the current funds.
 * The exporter is credited its price, the importer pays price plus tax, and bought units go into
 * the output slots 27–53. Every created instance is tracked in the static importers set until
 * cleanup.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUInterface.TUInventory;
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
import java.util.Collections;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class Importer extends Device{

	private static final long serialVersionUID = -3143549696045319402L;

	private static String classSpacedNamed = "Importer";
	
	/**
	 * Money held by this device, topped up by player deposits through chat and spent on purchases
	 * in action; a left click on slot 13 pays it all back to the clicking player.
	 */
	private double funds;
	
	/**
	 * Highest total, exporter price plus tax, that action will pay for one unit; set through chat
	 * from slot 11.
	 */
	private double buyPrice;
	private String buyItem;
	
	public Importer(Location loc) {
		super(loc);
		this.setMaterial("FLETCHING_TABLE");
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		this.setGridRange(5);
		this.setUseUI(true);
		this.setRefreshInv(false);
		this.setIdlePower(1);
		this.setActionPower(5);
		// Slots 27–53 are the bottom three rows of the six-row inventory built in recreateInv and
		// serve as the purchase output area.
		ArrayList<Integer> inputs = new ArrayList<Integer>();
		for(int i = 27; i <= 53; i ++) {
			inputs.add(i);
		}
		// Clickable slots are the output rows plus slot 15, so the player can drop the sample item
		// they want to buy there.
		ArrayList<Integer> click  = new ArrayList<Integer>(inputs);
		click.add(15);
		this.setClickableSlots(click);
		this.setOutputSlots(inputs);
		this.setStoreForm(true);
		this.updateDeviceHeadItem();
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		return lore;
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		this.visualIconUpdate(nearbyPlayer, Material.HOPPER, 1.0d);
	}
	
	/**
	 * Registry of live importers: postCreate adds each instance and cleanup removes it.
	 */
	public static HashSet<Importer> importers = new HashSet<Importer>();
	
	@Override
	public void postCreate(boolean first) {
		importers.add(this);
	}
	
	@Override
	public void cleanup() {
		importers.remove(this);
	}
	
	@Override
	public void updateUI() {
		// Fills the top three rows with gold panes except slots 11, 13 and 15, which hold the
		// settings button, the info lamp and the target item.
		for(int i = 0; i <= 8; i++) {
			this.getInventory().setItem(i, MainMenu.createGoldPane());
			if(i + 9 != 11 && i + 9 != 13 && i + 9 != 15) {
				this.getInventory().setItem(i + 9, MainMenu.createGoldPane());
			}
			this.getInventory().setItem(i + 18, MainMenu.createGoldPane());
		}
		
		ItemStack stack = TUItems.createItem(Material.REDSTONE_LAMP, MineItems.whiteBold() + "Import Information");
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Funds", "" + this.funds));
		lore.add(" ");
		lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), "Collect Funds"));
		lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Right_Click"), "Add Funds"));
		lore.add(" ");
		// Market figures need a target item because getExporters filters exporters on that stack.
		if(this.getInventory().getItem(15) != null) {
			// -1 marks "no exporter seen yet"; it becomes 0 when no exporter matched, so the lore
			// never shows -1.
			double lowest = -1;
			double average = 0d;
			double taxAverage = 0d;
			int total = 0;
			for(Exporter export : getExporters()) {
				if(lowest == -1) lowest = export.getPrice() + getTax(this, export);
				else if(lowest > export.getPrice() + getTax(this,export)) lowest = export.getPrice() + getTax(this,export);
				average += export.getPrice() + getTax(this,export);
				total++;
				taxAverage += getTax(this, export);
			}
			if(total > 0) {
				average = TUMaths.roundDouble(average/total, 2);
				taxAverage = TUMaths.roundDouble(taxAverage/total, 2);
			}
			if(lowest == -1) lowest = 0;
			lore.add(" " + MineItems.whiteBold() + "Market Information");
			lore.add(MineUtil.colon("  Lowest Price", "$" +  lowest));
			lore.add(MineUtil.colon("  Average Price", "$" +  average));
			lore.add(MineUtil.colon("  Average Tax", "$" + taxAverage));
			lore.add(MineUtil.colon("  Exporters", "" + total));
		}
		else {
			lore.addAll(MineUtil.wrapText("Place the item you want to buy in the open slot to the right of this!", 45, ChatColor.RED, 1));
		}
		
		// Shows the last reason set by action, such as missing power or funds, unless it is
		// "None".
		if(!this.getFailReason().equals("None")) {
			lore.add(" ");
			lore.add(" " + ChatColor.RED + this.getFailReason());
		}
		
		TUItems.addLore(stack, lore);
		this.getInventory().setItem(13, stack);
		
		ArrayList<String> setLore = new ArrayList<String>();
		setLore.add(MineUtil.colon(" Buy Price", "" + this.buyPrice));
		setLore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), "Set Price"));
		setLore.add(" ");
		setLore.addAll(MineUtil.wrapText("The buy price is the max you will pay for an item. The price of the item is set by the exporter, however there is a tax for the distance. The longer the distance the greater the tax. "
				+ "The buyer pays the tax, however the buyer will buy the lowest offer first.", 45, ChatColor.WHITE, 1));
		stack = TUItems.createItem(Material.COMPARATOR, MineItems.whiteBold() + "Buy Settings", setLore);
		this.getInventory().setItem(11, stack);
	}
	
	@Override
	public void action() {
		// Without a grid or enough grid power for the action cost, nothing is bought.
		if(this.getGrid() != null && this.getGrid().hasPower(this.getActionPower())) {
			if(this.getOutputSlot() == -1) {
				this.setFailReason("No Output Space");
				return;
			}
			// Only exactly zero funds stop here; a positive balance too small for any offer is
			// instead caught by the funds filter below.
			if(this.getFunds() == 0) {
				this.setFailReason("No funds available");
				return;
			}
			if(this.getTargetItem() == null) {
				this.setFailReason("No set item");
				return;
			}
			// Keeps only offers whose price plus tax fits both the buy price and the current
			// funds; for example, with a buy price of 12 and funds of 20, an offer of 10 with 0.50
			// tax qualifies at 10.50.
			ArrayList<Exporter> valid = new ArrayList<Exporter>();
			for(Exporter exporter : getExporters()) {
				if(exporter.getPrice() + getTax(this, exporter) > this.getBuyPrice()
						|| exporter.getPrice() + getTax(this, exporter) > this.getFunds()) continue;
				valid.add(exporter);
			}
			if(valid.size() > 0) {
				// Shuffle so that equally priced exporters are picked at random
				Collections.shuffle(valid);
				// The strict greater-than keeps the first of equally priced exporters, which after
				// the shuffle is a random one.
				Exporter lowest = null;
				for(Exporter exp : valid) {
					if(lowest == null) lowest = exp;
					else if(lowest.getPrice() + getTax(this, lowest) > exp.getPrice() + getTax(this, exp)) {
						lowest = exp;
					}
				}
				
				// Buys up to two units per action from the same exporter, rechecking funds, stock
				// and output space before each unit.
				for(int i = 0; i <= 1; i++) {
					ItemStack exportStack = lowest.getInputStack(this.getTargetItem());
					if(!(lowest.getPrice() + getTax(this, lowest) > this.getFunds())) {
						if(exportStack == null || this.getOutputSlot() == -1) return;
						ItemStack stack = exportStack.clone();
						stack.setAmount(1);
						exportStack.setAmount(exportStack.getAmount()-1);
						// The exporter receives only its price while the importer is charged price
						// plus tax; with price 10 and tax 0.50, the exporter gains 10.00 and the
						// importer loses 10.50.
						lowest.setFunds(TUMaths.roundDouble(lowest.getFunds() + lowest.getPrice(), 2));
						this.setFunds(TUMaths.roundDouble(this.getFunds() - (lowest.getPrice() + getTax(this, lowest)), 2));
						this.getInventory().setItem(this.getOutputSlot(), stack);
					}
				}
			}
			else {
				this.setFailReason("No eligible exporters");
			}
		}
		else {
			this.setFailReason("Not Enough Power");
		}
	}
	
	/**
	 * Tax settings shared by all importers: a flat 2% plus one percentage point for each
	 * taxDistanceAmount blocks of distance.
	 */
	public static int taxDistanceAmount = 1000;
	public static double flatTax = 0.02d;
	
	public static double getTaxPercent(Importer importer, Exporter exporter) {
		// Example: exporter 3000 blocks away by 2D Manhattan distance gives 3000/1000 = 3.0, times
		// 0.01 = 0.03, so the total rate is 0.02 + 0.03 = 0.05.
		int distance = TUMaths.get2DManhattanDistance(exporter.getLocationREADONLY(), importer.getLocationREADONLY());
		double distanceTax = (distance * 1d)/(1d*taxDistanceAmount);
		distanceTax = TUMaths.roundDouble(distanceTax*0.01d, 2);
		double totalTaxPCT = flatTax + distanceTax;
		return totalTaxPCT;
	}
	
	public static double getTax(Importer importer, Exporter exporter) {
		// Turns the rate into money on the exporter's price, rounded to cents: price 10 at rate
		// 0.05 gives 0.50.
		return TUMaths.roundDouble(exporter.getPrice() * getTaxPercent(importer, exporter), 2);
	}
	
	@SuppressWarnings("deprecation")
	private ArrayList<Exporter> getExporters() {
		ArrayList<Exporter> exporters = new ArrayList<Exporter>();
		for(Exporter exporter : Exporter.exporters) {
			if(!exporter.getLocationREADONLY().getWorld().equals(this.getLocationREADONLY().getWorld())) continue;
			// Objects.equals also treats two null placer UUIDs as equal, so such pairs are
			// excluded as well.
			if(java.util.Objects.equals(exporter.getPlacerUUID(), this.getPlacerUUID())) continue;
			if(exporter.getInputStack(this.getTargetItem()) == null) continue;
			exporters.add(exporter);
		}
		return exporters;
	}
	
	/**
	 * The item in slot 15 is the buy target; null means nothing is set and action stops with "No
	 * set item".
	 */
	public ItemStack getTargetItem() {
		return this.getInventory().getItem(15);
	}
	
	@Override
	public void recreateInv() {
		// Six rows (54 slots) are needed because the output area runs up to slot 53.
		inv = TUInventory.createInventory(MineItems.uiTitle() + this.deviceName, 6, this.deviceName);
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		// Slot 13 is the info lamp: left click pays out funds, right click asks for a deposit
		// amount in chat.
		if(event.getSlot() == 13) {
			if(event.isLeftClick()) {
				// Funds are zeroed only after the economy deposit, and the early return keeps the
				// inventory open.
				if(this.funds > 0) {
					MineMain.getEconomy().depositPlayer(player, this.funds);
					MineUtil.sendMessage(player, LocaleUtil.messageText("Importer_Collect").replace("%funds%", "" + this.funds));
					this.funds = 0d;
				}
				return;
			}
			else if(event.isRightClick()) {
				// Deposit prompt: the reply is parsed as a double; an unparsable reply reopens the
				// inventory without changing anything.
				class chatInput extends ChatInput{
					public chatInput(String startMessage, boolean numbersonly) {
						super(startMessage, numbersonly);
						this.setIgnorePeriod(true);
					}

					@Override
					public void inputAction(String message) {
						double amount;
						try {
							amount = Double.valueOf(message);
						}
						catch(NumberFormatException e) {
							player.sendMessage(getNumberMessage());
							player.openInventory(Importer.this.getInventory());
							return;
						}
						amount = TUMaths.roundDouble(amount, 2);
						// Rejects zero or negative amounts and amounts above the player's balance;
						// an accepted amount is withdrawn before it is added to funds.
						if(amount > 0 && MineMain.getEconomy().getBalance(player) >= amount) {
							MineMain.getEconomy().withdrawPlayer(player, amount);
							MineUtil.sendMessage(player, LocaleUtil.messageText("Importer_Added").replace("%amount%", "" + amount));
							Importer.this.funds = Importer.this.funds + amount;
						}
						else {
							MineUtil.sendWarning(player, LocaleUtil.messageText("Importer_No_Money"));
						}
						Importer.this.updateUI();
						player.openInventory(Importer.this.getInventory());
					}
				}
				chatInput input = new chatInput("Enter the amount you would like to deposit now!", false);
				input.start(player);
			}
			// The inventory is closed so the player can type into chat; the chat handlers reopen
			// it once they finish.
			player.closeInventory();
		}
		// Slot 11 sets the buy price; any parsed number is stored after rounding to two places,
		// with no range check.
		if(event.getSlot() == 11) {
			if(event.isLeftClick()) {
				class chatInput extends ChatInput{
					public chatInput(String startMessage, boolean numbersonly) {
						super(startMessage, numbersonly);
						this.setIgnorePeriod(true);
					}

					@Override
					public void inputAction(String message) {
						double amount;
						try {
							amount = Double.valueOf(message);
						}
						catch(NumberFormatException e) {
							player.sendMessage(getNumberMessage());
							player.openInventory(Importer.this.getInventory());
							return;
						}
						amount = TUMaths.roundDouble(amount, 2);
						Importer.this.buyPrice = amount;
						MineUtil.sendMessage(player, LocaleUtil.messageText("Importer_Price_Updated").replace("%amount%", "" + amount));
						Importer.this.updateUI();
						player.openInventory(Importer.this.getInventory());
					}
				}
				chatInput input = new chatInput(LocaleUtil.messageText("Importer_Input_Message"), false);
				input.start(player);
			}
			player.closeInventory();
		}
	}
	
	public static void addDevice() {
		// Registers the device class under its display name, lists its item in the logistics menu
		// and adds a basic recipe of 3 Iron Plate and 3 Electronic Circuit.
		MinetorioListener.deviceClasses.put(classSpacedNamed, Importer.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.LOGISTICS, new Importer(null).getDeviceStack(),false);
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 3));
		RecipeUtils.addDefaultRecipe(new Importer(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC,false);
	}
	
	public double getFunds() {
		return funds;
	}

	public void setFunds(double funds) {
		this.funds = funds;
	}

	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public String getBuyItem() {
		return buyItem;
	}

	public void setBuyItem(String buyItem) {
		this.buyItem = buyItem;
	}
}
