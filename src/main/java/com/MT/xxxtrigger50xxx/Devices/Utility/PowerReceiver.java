/*
 * Stores up to 1000 units of power and fills either from transmitters, which push power in through
 * addPower, or by buying power from a chosen power provider with funds the player deposits. Each
 * action tick compares stored power with the previous tick. When a provider is linked, the tick
 * then buys as much as the funds and free capacity allow and pays the provider. The provider link
 * is kept as a location string and resolved to a live device on each use. The UI shows status
 * flags set by the last action, and a scrolling selector sets the provider link.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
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
import com.MT.xxxtrigger50xxx.PowerGrid;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PowerReceiver extends Device
{
	private static final long serialVersionUID = -3929309766254451315L;
	
	/**
	 * Display name used as the device name, the registry key in addDevice and the item-menu entry.
	 */
	private static String classSpacedNamed = "Power Receiver";
	
	/**
	 * addDevice also calls this with a null location only to obtain the device item stack.
	 */
	public PowerReceiver(Location loc) 
	{
		super(loc);
		setMaterial("NOTE_BLOCK");
		deviceName = classSpacedNamed;
		
		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		
		setStoreForm(false);
		setUseUI(true);
		setAllowPowerIndicator(true);
		
		updateDeviceHeadItem();
		
		displayLockedHorizontal = true; 
	}
	
	@Override
	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Works like a battery device.");
		lore.add("- Can only be charged from Power Transmitters.");
		return lore;
	}
	
	/**
	 * Charge in units, kept within 0..1000 by addPower and consumePower; 1000 is the fixed
	 * capacity used throughout the class.
	 */
	private int storedPower = 0;
	/**
	 * Money deposited through the UI and spent on provider power; whatever is left is paid back to
	 * the placer in onDeviceRemove.
	 */
	private double loadedFunds = 0;
	
	/**
	 * Rebuilds the 27-slot view: slot 13 holds the status item and every other slot from 0 to 26
	 * gets a gold pane. Economy lines and provider status appear only when an economy is present,
	 * and the warnings reflect the flags set by the most recent action call.
	 */
	public void updateUI()
	{
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Stored Power", storedPower  + "/1000"));
		if (MineMain.getEconomy() != null)
		{
			lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), "Find Provider"));
			lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Right_Click"), "Deposit Funds"));
			lore.add(MineUtil.colon(" Funds", (TUMaths.roundDouble(loadedFunds, 2) + "")));
			// provider is only the stored location string; getProvider can still return null if no
			// provider device stands there now.
			if(provider != null && getProvider() != null)
			{
				PowerProvider provider = getProvider();
				// Price per 1000 watts truncated to an int, e.g. 0.0125 per watt shows as 12.
				int kwPrice = (int) (provider.getWattPrice() * 1000);
				
				lore.add(MineUtil.colon(" Watt Price", provider.getWattPrice() + " (" + kwPrice + " kw)"));
				PowerGrid grid = provider.getGrid();
				// A provider without a grid shows only its price.
				if(grid != null)
				{
					lore.add(MineUtil.colon(" Stored Power", TUMaths.simplifyNumber(grid.batteryPower()) + "/" + 
					TUMaths.simplifyNumber(grid.batteryMaxCapacity())));
					
					lore.add(MineUtil.colon(" Available Power", TUMaths.simplifyNumber(grid.getPower()) + ""));
					lore.add(MineUtil.colon(" Power Generation", TUMaths.simplifyNumber(grid.getGenerationRate()) 
					+ "/" + TUMaths.simplifyNumber(grid.getPotentialGeneration())));
					lore.add(" ");
					// A slowdown means stored power fell since the last tick. Green means the
					// provider's grid currently covers its last consumption from available plus
					// battery power; yellow means it does not.
					if (providerSlowdown && !providerFailure)
					{
						if (grid.getLastConsume() <= grid.getPower() + grid.batteryPower())
						{
							lore.add(MineItems.greenBold() + " !! Using Grid Power");
						}
						else
						{
							lore.add(MineItems.yellowBold() + " !! Provider Not Meeting Power Demand");
						}
					}
				}
				if (providerTransmissionFailure)
				{
					lore.add(MineItems.redBold() + " !! Provider Cannot Transmit Power Needed");
				}
				if (providerFailure)
				{
					lore.add(MineItems.redBold() + " !! No Power From Provider");
				}
			}
			lore.add(" ");
		}
		// Wrapped at 45 characters per line and greyed, this text is added whether or not an
		// economy exists.
		for (String line : MineUtil.wrapText("This can only be charged from power transmitters "
				+ "and power providers. "
				+ "It will only use its power if the grid is not making any power and the batteries "
				+ "on the grid are drained.", 45))
		{
			lore.add(" " + ChatColor.GRAY + line);
		}
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, 
		MineItems.goldBold() + "Power Stored", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		for (int i = 0; i <= 26; i++)
		{
			if (i != 13) {inv.setItem(i, gPane);}
		}
	}
	
	/**
	 * Status flags, cleared at the start of each action and read by updateUI.
	 */
	private boolean providerSlowdown = false;
	private boolean providerFailure = false;
	private boolean providerTransmissionFailure = false;
	
	/**
	 * Stored power at the previous action tick, used to detect that power was drawn in between.
	 */
	private int lastStored = storedPower;
	
	/**
	 * Provider link as a location string from TUMaths.locationString; null means no provider is
	 * selected.
	 */
	private String provider;
	
	/**
	 * Runs each action tick. Buying needs this device on a grid and a provider link, and happens
	 * only while stored power is below 1000.
	 */
	public void action()
	{
		providerSlowdown = false;
		providerFailure = false;
		providerTransmissionFailure = false;
		
		// Within this class only consumePower lowers storedPower, so a lower value than last tick
		// means power was drawn from the receiver.
		if(lastStored > storedPower)
		{
			providerSlowdown = true;
		}
		lastStored = storedPower;
		
		if(getGrid() != null && provider != null)
		{
			if(storedPower < 1000)
			{
				int needed = 1000 - storedPower;
				if(needed > 0)
				{
					PowerProvider pp = getProvider();
					if(pp != null && pp.getGrid() != null) 
					{
						// needed becomes the watts the funds can buy. Example: 5.0 funds at 0.01
						// per watt buys 500. It is cut back to the free capacity when that
						// figure exceeds it.
						needed = (int) (loadedFunds / pp.getWattPrice());
						if(needed > 1000 - storedPower)
						{
							needed = 1000 - storedPower;
						}
						// Cost of the capped amount. With funds above zero and a watt price of
						// zero, the division gives the largest int, which is capped to the free
						// capacity at a price of 0.
						double price = pp.getWattPrice() * needed;
						// Example: 800 stored and 5.0 funds at 0.01 per watt gives 500, capped to
						// 200, price 2.0, leaving 3.0 funds after a successful purchase.
						if(loadedFunds >= price)
						{
							// If the provider's grid cannot cover the whole amount, the receiver
							// asks instead for all the grid's battery and available power minus
							// its transmission cost, and reprices to match. Example: 150
							// available, 0 in batteries and a cost of 20 gives 130.
							if(!pp.getGrid().hasPower(needed))
							{
								needed = pp.getGrid().batteryPower() + pp.getGrid().getPower();
								needed = needed - pp.getTransmissionCost(this);
								if(needed <= 0)
								{
									// Nothing would be left after transmission cost, so no
									// purchase is attempted this tick.
									providerTransmissionFailure = true;
									return;
								}
								else
								{
									price = pp.getWattPrice() * needed;
								}
							}
							// Funds move from receiver to provider only when providePower reports
							// success.
							if(!pp.providePower(this, needed))
							{
								providerFailure = true;
							}
							else
							{
								loadedFunds = loadedFunds - price;
								pp.addFunds(price);
							}
						}
						else
						{
							// Reached when the computed price exceeds the loaded funds.
							setFailReason(" Insufficient funds");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Refunds all loaded funds to the player who placed the device, depositing to the offline
	 * player or to the online Player object. Nothing is refunded when there is no economy or no
	 * recorded placer.
	 */
	public void onDeviceRemove()
	{
		if(MineMain.getEconomy() != null && getPlacerUUID() != null)
		{
			OfflinePlayer op = Bukkit.getOfflinePlayer(getPlacerUUID());
			if(!op.isOnline())
			{
				MineMain.getEconomy().depositPlayer(op, loadedFunds);
			}
			else
			{
				MineMain.getEconomy().depositPlayer(op.getPlayer(), loadedFunds);
			}
		}
	}
	
	//Visual update.
	public void visualUpdate(boolean nearbyPlayer)
	{
		// Picks the icon colour by charge: 0 red, 1-249 orange, 250-499 yellow, 500-999 green,
		// 1000 lime. Later checks overwrite earlier ones, so the highest threshold reached wins.
		Material mat = Material.RED_CONCRETE;
		if(getStoredPower() > 0)
		{
			mat = Material.ORANGE_CONCRETE;
		}
		if(getStoredPower() >= 250)
		{
			mat = Material.YELLOW_CONCRETE;
		}
		if(getStoredPower() >= 500)
		{
			mat = Material.GREEN_CONCRETE;
		}
		if(getStoredPower() >= 1000)
		{
			mat = Material.LIME_CONCRETE;
		}
		visualIconUpdate(nearbyPlayer, mat, 1);
	}
	
	/**
	 * Only slot 13 reacts, and only when an economy is present: left click opens the provider
	 * selector, right click starts a numeric chat prompt for a deposit.
	 */
	public void onUIClick(InventoryClickEvent event) 
	{
		Player player = (Player)event.getWhoClicked();
		if(event.getSlot() == 13)
		{
			if(MineMain.getEconomy() == null)
			{
				
				return;
			}
			if(event.isLeftClick())
			{
				openProviderSelect(player);
			}
			if(event.isRightClick())
			{
				class chatInput extends ChatInput
				{
					public chatInput(String startMessage, boolean numbersonly) 
					{
						super(startMessage, numbersonly);
					}
					
					public void inputAction(String message)
					{
						// A number past the int range counts as the largest int.
						int amount = (int) Math.min(Double.parseDouble(message), Integer.MAX_VALUE);
						// Whole amounts only: the cast drops fractions, so 12.7 withdraws and
						// credits 12. Negative input or a balance below the amount is refused.
						if(amount >= 0 && MineMain.getEconomy().getBalance(player) >= amount)
						{
							MineMain.getEconomy().withdrawPlayer(player, amount);
							MineUtil.sendMessage(player, LocaleUtil.messageText("PR_Input").replace("%amount%", amount + ""));
							PowerReceiver.this.loadedFunds = PowerReceiver.this.loadedFunds + amount;
						}
						else
						{
							MineUtil.sendWarning(player, LocaleUtil.messageText("PR_No_Money"));
						}
						
						// The UI is refreshed and reopened whether or not the deposit succeeded.
						PowerReceiver.this.updateUI();
				    	player.openInventory(PowerReceiver.this.getInventory());
					}
				}
				
				chatInput input = new chatInput(LocaleUtil.messageText("PR_Input"), true);
				input.start(player);
			}
		}
	}
	
	/**
	 * Collects every device of type Power Provider that getNearbyDevicesByType returns for this
	 * location and the given range, cast to PowerProvider.
	 */
	public ArrayList<PowerProvider> getPossibleProviders()
	{
		ArrayList<PowerProvider> providers = new ArrayList<PowerProvider>();
		
		for(Device device : Device.getNearbyDevicesByType(getLocation(), 100000000, "Power Provider"))
		{
			providers.add((PowerProvider)device);
		}
		
		return providers;
	}
	
	/**
	 * Resolves the stored location string to whatever device is there on each call, so a removed
	 * or replaced provider yields null instead of a stale object.
	 */
	public PowerProvider getProvider()
	{
		if(provider != null)
		{
			Location loc = getProviderLocation();
			if(loc != null)
			{
				Device device = Device.getDevice(loc);
				if(device != null && device instanceof PowerProvider)
				{
					return (PowerProvider)device;
				}
			}
		}
		return null;
	}
	
	private Location getProviderLocation()
	{
		return TUMaths.getStringLocation(provider);
	}
	
	/**
	 * Free capacity below 1000; PowerTransmitter uses it to cap what it sends.
	 */
	public int getNeededPower()
	{
		return 1000 - storedPower;
	}
	
	public int getStoredPower()
	{
		return storedPower;
	}
	
	/**
	 * Adds and clamps to 1000, discarding any excess. Example: 950 plus 200 leaves 1000.
	 */
	public void addPower(int amount)
	{
		storedPower = storedPower + amount;
		if(storedPower > 1000)
		{
			storedPower = 1000;
		}
	}
	
	/**
	 * Subtracts and clamps at 0, so an over-large request empties the store without error.
	 */
	public void consumePower(int amount)
	{
		storedPower = storedPower - amount;
		if(storedPower < 0)
		{
			storedPower = 0;
		}
	}
	
	public boolean hasPower(int amount)
	{
		if(storedPower >= amount)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Registers the class under its display name, adds its item to the power category and
	 * registers an advanced recipe from a redstone torch, 7 iron plates and an electronic circuit.
	 * Both item stacks come from throwaway instances built with a null location.
	 */
	public static void addDevice()
	{
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerReceiver.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerReceiver(null).
		getDeviceStack(), false);
		
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.REDSTONE_TORCH));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 7));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		
		RecipeUtils.addDefaultRecipe(new PowerReceiver(null).getDeviceStack(), 
		ings, MTRecipe.RecipeType.ADVANCED, true
		);
	}
	
	/**
	 * Shows a 6-row scrolling list of providers. Slots 0-44 scroll, 47 and 51 are the scroll
	 * buttons, 49 returns to this device's UI, and the rest of the bottom row is gold panes.
	 */
	public void openProviderSelect(Player player)
	{
		//Open the provider selector.
		player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
		ItemStack pane = MainMenu.createGoldPane();
		// Snapshot taken when the menu opens; providers placed later appear only after reopening.
		ArrayList<PowerProvider> providers = new ArrayList<PowerProvider>(getPossibleProviders());
		// Maps each displayed item back to its provider so a click can be resolved; entries are
		// added as defineScrolling builds the items.
		HashMap<ItemStack, PowerProvider> stacks = new HashMap<ItemStack, PowerProvider>();
		
		class providerScroller extends TUInterfaceScrolling
		{
			public providerScroller(String name, int rows) {
				super(name, rows);
			}

			@Override
			public ItemStack defineScrolling(final int i) 
			{
				if(providers.size() > i)
				{
					PowerProvider provider = providers.get(i);
					ArrayList<String> lore = new ArrayList<String>();
					int kwPrice = (int) (provider.getWattPrice() * 1000);
					
					lore.add(MineUtil.colon(" Watt Price", provider.getWattPrice() + " (" + kwPrice + " per kw)"));
					PowerGrid grid = provider.getGrid();
					if(grid != null)
					{
						lore.add(MineUtil.colon(" Stored Power", TUMaths.simplifyNumber(grid.batteryPower()) + "/" + 
						TUMaths.simplifyNumber(grid.batteryMaxCapacity())));
						
						lore.add(MineUtil.colon(" Available Power", TUMaths.simplifyNumber(grid.getPower()) + ""));
						lore.add(MineUtil.colon(" Power Generation", TUMaths.simplifyNumber(grid.getGenerationRate()) 
						+ "/" + TUMaths.simplifyNumber(grid.getPotentialGeneration())));
					}
					lore.add(" ");
					lore.add(ChatColor.WHITE + "  -> Click to select provider");
					ItemStack stack = TUItems.createItem(Material.PAPER, 
					MineItems.whiteBold() + "Provider - " + provider.getPlacerName(), lore);
					stacks.put(stack, provider);
					
					return stack;
				}
				else
				{
					return null;
				}
			}

			/**
			 * Links this receiver to the clicked provider by its location string, then refreshes
			 * and reopens the receiver UI.
			 */
			public void scrollingActionClick(Player pla, ItemStack item, InventoryClickEvent event)
			{
				PowerProvider provider = stacks.get(item);
				pla.playSound(pla.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				PowerReceiver.this.provider = TUMaths.locationString(provider.getLocation());
				PowerReceiver.this.updateUI();
		    	pla.openInventory(PowerReceiver.this.getInventory());
			}
		}
		
		providerScroller face = new providerScroller(ChatColor.GOLD + "" + ChatColor.BOLD +"Power Provider Selector", 6);
		
		for(int i = 45; i <= 53; i++)
		{
			if(i != 47 && i != 51 && i != 49) 
			{face.addComponent(new TUIComponent(i, pane));}
		}
		
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		for(int j = 0; j <= 44; j++)
		{
			scrollingSlots.add(j);
		}
			
		face.setScrollingSlots(scrollingSlots);
			
		TUIComponent leftScroller = MineUtil.createLeftScroll(47);
		TUIComponent rightScroller = MineUtil.createRightScroll(51);
			
		class returnButton extends TUIComponent
		{
			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
				
			public void onLeftClick(Player player)
			{
				//Return to the UI
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				player.openInventory(PowerReceiver.this.getInventory());
			}
		}
			
		returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());	
			
		face.addComponent(returnButt);
			
		face.addComponent(leftScroller); 
		face.addComponent(rightScroller);
		face.setLeftComp(leftScroller); face.setRightComp(rightScroller);
		face.updateScrolling();
		face.openInterface(player);
	}
}
