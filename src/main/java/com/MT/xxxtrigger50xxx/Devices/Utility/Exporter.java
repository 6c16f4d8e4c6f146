/*
 * Holds items in its 45 input slots together with a player-set price and a balance of funds. Its
 * info panel compares the first input item with every registered Importer whose target is similar.
 * Instances join a shared static registry on creation and leave it on cleanup. In the top row, a
 * left click on the info item pays out the funds through the server economy. A right click closes
 * the menu and asks for a new price in chat, then reopens the menu.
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
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class Exporter extends Device{
	private static final long serialVersionUID = -5803502768826302817L;
	private static String classSpacedNamed = "Exporter";
	
	public Exporter(Location loc) {
		super(loc);
		
		this.setMaterial("FLETCHING_TABLE");
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(5);
		// Slots 9 to 53 are the five lower rows of the six-row inventory built in recreateInv; the
		// top row is left for the panel.
		ArrayList<Integer> inputs = new ArrayList<Integer>();
		for(int i = 9; i <= 53; i++) {
			inputs.add(i);
		}
		this.setClickableSlots(inputs);
		this.setInputSlots(inputs);
		setStoreForm(true);
		this.updateDeviceHeadItem();
	}
	
	/**
	 * Registry of live exporters, added in postCreate and removed in cleanup, so the two calls
	 * must stay paired.
	 */
	public static HashSet<Exporter> exporters = new HashSet<Exporter>();

	@Override
	public void postCreate(boolean first) {
		exporters.add(this);
	}

	@Override
	public void cleanup() {
		exporters.remove(this);
	}
	
	@Override
	public ArrayList<String> stackDescription() {
		return new ArrayList<String>();
	}

	@Override
	public void updateUI() {
		// Panes fill the whole top row first; slot 4 is overwritten with the info item afterwards.
		for(int i = 0; i <= 8; i++) {
			this.getInventory().setItem(i, MainMenu.createGoldPane());
		}
		
		ItemStack stack = TUItems.createItem(Material.REDSTONE_LAMP, MineItems.whiteBold()+"Export Information");
		ArrayList<String> lore = new ArrayList<String>();
	
		lore.add(MineUtil.colon(" Funds", ""+this.funds));
		lore.add(MineUtil.colon(" Price", ""+this.price));
		
		lore.add(" ");
		lore.add(MineUtil.colon(" "+LocaleUtil.uiText("General_Left_Click"), "Collect Funds"));
		lore.add(MineUtil.colon(" "+LocaleUtil.uiText("General_Right_Click"), "Set Price"));
		
		ItemStack target = null;
		// Only the first input item is priced; with no input the panel shows Nothing For Sale.
		if(getInputItems().size() > 0) {
			target = getInputItems().get(0);
		}
		if(target != null) {
			double highest = -1.00;
			double average = 0.00;
			double taxAverage = 0.00;
			int total = 0;
			// A matching importer's net offer is its buy price minus the tax between it and this
			// exporter. Offers of 10 and 8 with taxes 1 and 0.5 give nets 9 and 7.5, so highest 9,
			// average 8.25 and average tax 0.75.
			for(Importer importer : Importer.importers) {
				if(importer.getTargetItem() == null) {
					continue;
				}
				
				if(importer.getTargetItem().isSimilar(target)) {
					// -1 means no offer seen yet, so the first match always sets highest.
					if(highest == -1.00) {
						highest = importer.getBuyPrice() - Importer.getTax(importer, this);
					}else if(highest < importer.getBuyPrice() - Importer.getTax(importer, this)){
						highest = importer.getBuyPrice() - Importer.getTax(importer, this);
					}
					average += importer.getBuyPrice() - Importer.getTax(importer, this);
					total++;
					
					taxAverage += TUMaths.roundDouble(Importer.getTax(importer, this), 2);
				}
			}
			
			highest = TUMaths.roundDouble(highest, 2);
			// With no match the averages stay 0 and the division by zero is skipped.
			if(total > 0) {
				average = TUMaths.roundDouble(average/total, 2);
				taxAverage = TUMaths.roundDouble(taxAverage/total, 2);
			}
			// The sentinel left when nothing matched is shown as 0.
			if(highest == -1.00) {
				highest = 0.00;
			}
			lore.add(" ");
			lore.add(" "+MineItems.whiteBold()+"Market Information");
			lore.add(MineUtil.colon("  Highest Offer", "$"+highest));
			lore.add(MineUtil.colon("  Average Offer", "$"+average));
			lore.add(MineUtil.colon("  Average Tax", "$"+taxAverage));
			lore.add(MineUtil.colon("  Importers", ""+total));
			
		}else {
			lore.add(" ");
			lore.add(MineItems.yellowBold()+" Nothing For Sale");
		}
		
		if(!this.getFailReason().equals("None")) {
			lore.add(" ");
			lore.add(" "+ChatColor.RED+this.getFailReason());
		}
		
		TUItems.addLore(stack, lore);
		this.getInventory().setItem(4, stack);
	}
	
	/**
	 * funds is the balance a left click pays out. Chat input only sets price non-negative and
	 * rounded to two decimals, while setPrice stores any value.
	 */
	private double funds;
	private double price;
	
	@Override
	public void action() {
		
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.DROPPER, 1);
	}
	
	@Override
	public void recreateInv() {
		this.inv = TUInventory.createInventory(MineItems.uiTitle()+this.deviceName, 6, this.deviceName);
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		if(event.getSlot() == 4) {
			if(event.isLeftClick()) {
				// Only a positive balance is paid, and it resets to zero afterwards; the return
				// keeps the menu open.
				if(this.funds > 0.00) {
					MineMain.getEconomy().depositPlayer(player, funds);
					MineUtil.sendMessage(player, LocaleUtil.messageText("Exporter_Collect").replace("%funds%", ""+this.funds));
					this.funds = 0.00;
				}
				return;
			}else if(event.isRightClick()) {
				// inputAction runs later, after the menu has closed, and writes this exporter's
				// price. A non-number gets a warning, while NaN, infinite or negative values are
				// dropped silently. In every case the menu reopens.
				class chatInput extends ChatInput{
					public chatInput(String startMessage, boolean numbersonly) {
						super(startMessage, numbersonly);
						this.setIgnorePeriod(true);
					}
					
					@Override
					public void inputAction(String message) {
						TUMaths.dm(message);
						double value;
						try {
							value = Double.valueOf(message);
						}catch(NumberFormatException e) {
							player.sendMessage(getNumberMessage());
							player.openInventory(getInventory());
							return;
						}
						if(Double.isNaN(value) || Double.isInfinite(value) || value < 0.00) {
							player.openInventory(getInventory());
							return;
						}
						price = value;
						price = TUMaths.roundDouble(price, 2);
						
						MineUtil.sendMessage(player, LocaleUtil.messageText("Exporter_Price").replace("%price%", price+""));
						
						updateUI();
						player.openInventory(getInventory());
					}
				}
				
				chatInput input = new chatInput("Enter the new price in chat now!", false);
				input.start(player);
			}
			
			// Closing frees the player to type; any slot-4 click other than a left click ends
			// here.
			player.closeInventory();
		}
	}
	
	/**
	 * Registers the class, lists it under logistics and adds a recipe of 3 Iron Plate and 3
	 * Electronic Circuit. The null-location instances only supply the item stack.
	 */
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, Exporter.class);
		
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.LOGISTICS, new Exporter(null).getDeviceStack(), false);
		
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 3));
		
		RecipeUtils.addDefaultRecipe(new Exporter(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
	}

	public double getFunds() {
		return funds;
	}

	public void setFunds(double funds) {
		this.funds = funds;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
