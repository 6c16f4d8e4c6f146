/*
 * Pushes power each action tick from this device's grid into one linked PowerReceiver. The link is
 * set by right-clicking a receiver block and kept as a location string, and the amount sent per
 * tick is a number the player types. Each tick it sends the smaller of its configured draw and the
 * receiver's free capacity, charging its grid that amount plus a distance-based transmission cost.
 * A link whose location no longer holds a PowerReceiver is dropped on the next tick that tries to
 * send.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.RightClickBlockInput;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PowerTransmitter extends Device
{
	private static final long serialVersionUID = -1111109111254171315L;
	
	/**
	 * Power the player configured to send per tick; zero or below turns sending off.
	 */
	private int powerDraw = 0;
	/**
	 * Extra power charged per transfer: the 2D Manhattan distance to the receiver divided by 10 in
	 * integer division, so 257 blocks costs 25.
	 */
	private int transmissionCost = 0;
	
	private static String classSpacedNamed = "Power Transmitter";
	
	public PowerTransmitter(Location loc) 
	{
		super(loc);
		setMaterial("NOTE_BLOCK");
		deviceName = classSpacedNamed;
		
		setActionTimer(1);
		setOpenable(true);
		
		setStoreForm(false);
		setIdlePower(0);
		setActionPower(0);
		setUseUI(true);
		
		updateDeviceHeadItem();
		
		displayLockedHorizontal = true;
	}
	
	@Override
	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device is linked to a power receiver.");
		lore.add("- It sends a configured amount of power to the reciever.");
		lore.add("- The further the distance the more power that is needed.");
		lore.add("- Batteries always discharge first on the power grid.");
		lore.add("- So this will only use its power if its needed.");
		return lore;
	}
	
	/**
	 * Linked receiver as a location string, or null when unlinked.
	 */
	private String reciever = null;
	
	/**
	 * Fills slot 11 with the link status, slot 13 with the configured draw and any fail reason
	 * other than "None", slot 15 with the draw and transmission cost, and every other slot from 0
	 * to 26 with gold panes.
	 */
	public void updateUI()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Power Set", powerDraw + ""));
		if(getFailReason() != null && !getFailReason().equals("None")) 
		{
			lore.add(" ");
			lore.add(" " + ChatColor.RED + getFailReason());
		}
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, 
		MineItems.goldBold() + "Power Usage", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);
		
		// The lore list is reused for each item and cleared between them.
		lore.clear();
		if(reciever == null)
		{
			lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Create Connection"));
		}
		else
		{
			lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Change Connection"));
			lore.add(" ");
			lore.add(ChatColor.GRAY + "  > Connected @ " + TUMaths.locationStringBasic(TUMaths.getStringLocation(reciever)));
		}
		ItemStack connectionStack = TUItems.createItem(Material.GRAY_CONCRETE, 
		MineItems.goldBold() + "Reciever Connection", lore);
		
		inv.setItem(11, connectionStack);
		
		lore.clear();
		
		lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Change Transmission"));
		lore.add(" ");
		lore.add(MineUtil.colon(" Current Configuration", powerDraw + " "));
		lore.add(MineUtil.colon(" Transmission Cost", transmissionCost + " "));
		
		ItemStack transmissionStack = TUItems.createItem(Material.GREEN_CONCRETE, 
		MineItems.goldBold() + "Transmission Configuration", lore);
		
		inv.setItem(15, transmissionStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		for (int i = 0; i <= 26; i++)
		{
			if (i != 13 && i != 11 && i != 15) {inv.setItem(i, gPane);}
		}
	}
	
	private Location getRecieverLocation()
	{
		return TUMaths.getStringLocation(reciever);
	}
	
	//Visual update.
	public void visualUpdate(boolean nearbyPlayer)
	{
		visualIconUpdate(nearbyPlayer, Material.REDSTONE_BLOCK, 1);
	}
	
	public void action()
	{
		if(getGrid() != null)
		{
			if(reciever != null)
			{
				// Recomputed each tick while linked, so the shown cost follows the current
				// distance even when nothing is sent.
				transmissionCost = TUMaths.get2DManhattanDistance(getRecieverLocation(), getLocation()) / 10;
			}
			
			if(powerDraw > 0 && reciever != null)
			{
				// Cleared first so the device reports consuming only on ticks where a transfer
				// below succeeds.
				setConsumingPower(false);

				int amountToConsume = 0;
				
				Device device = Device.getDevice(TUMaths.getStringLocation(reciever));
				if(device != null && device instanceof PowerReceiver)
				{
					PowerReceiver pr = (PowerReceiver) device;
					// Sends min(powerDraw, needed). Example: a draw of 300 and a receiver at 900
					// give 100; with a cost of 25 the grid must hold 125.
					int needed = pr.getNeededPower();
					
					if(powerDraw >= needed)
					{
						amountToConsume = needed;
					}
					else
					{
						amountToConsume = powerDraw;
					}
					
					// A full receiver is sent nothing, and the grid pays nothing for it.
					if(amountToConsume > 0 && getGrid().hasPower(amountToConsume + transmissionCost))
					{
						pr.addPower(amountToConsume);
						getGrid().consumePower(this, amountToConsume + transmissionCost);
						setConsumingPower(true);
						setActionPower(amountToConsume + transmissionCost);
					}
				}
				else
				{
					// The linked location no longer holds a receiver, so the link is dropped.
					reciever = null;
				}
			}
		}
	}
	
	/**
	 * Slot 11 starts a right-click block prompt to set or clear the link; slot 15 starts a numeric
	 * chat prompt for the draw. The inventory is closed first so the player can click a block or
	 * type.
	 */
	public void onUIClick(InventoryClickEvent event) 
	{
		Player player = (Player)event.getWhoClicked();
		if(event.getSlot() == 11)
		{
			player.closeInventory();
			class blockInput extends RightClickBlockInput
			{
				public blockInput(String startMessage)
				{
					super(startMessage);
				}
	
				/**
				 * Clicking a receiver links it. Clicking anything else aborts when unlinked or
				 * removes an existing link.
				 */
				public void inputAction(Block block)
				{
					String strLoc = TUMaths.locationString(block);
					Device device = Device.getDevice(block);
					if(device != null && device instanceof PowerReceiver)
					{
						PowerTransmitter.this.reciever = strLoc;
						MineUtil.sendMessage(player, LocaleUtil.messageText("PT_Connected"));
					}
					else
					{
						if(PowerTransmitter.this.reciever == null)
						{
							MineUtil.sendWarning(player, LocaleUtil.messageText("PT_Aborted"));
						}
						else
						{
							MineUtil.sendWarning(player, LocaleUtil.messageText("PT_Removed"));
							PowerTransmitter.this.reciever = null;
						}
					}
				}
			}
			
			blockInput input = new blockInput(ChatColor.GREEN + "" + LocaleUtil.messageText("PT_Right_Input"));
			
			input.start(player);
		}
		
		if(event.getSlot() == 15)
		{
			player.closeInventory();
			class chatInput extends ChatInput
			{
				public chatInput(String startMessage, boolean numbersonly) 
				{
					super(startMessage, numbersonly);
				}
				
				public void inputAction(String message)
				{
					// Replaces the configured draw outright with the typed number; a number past
					// the int range sets the largest int.
					PowerTransmitter.this.powerDraw = (int) Math.min(Double.parseDouble(message), Integer.MAX_VALUE);
					MineUtil.sendMessage(player, LocaleUtil.messageText("PT_Configured"));
					
					PowerTransmitter.this.updateUI();
					player.openInventory(PowerTransmitter.this.getInventory());
				}
			}
			chatInput input = new chatInput(LocaleUtil.messageText("PT_Chat_Input"), true);
			input.start(player);
		}
	}
	
	/**
	 * Registers the class, its power-category item and an advanced recipe from 7 iron plates, an
	 * ender pearl and an electronic circuit.
	 */
	public static void addDevice()
	{
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerTransmitter.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerTransmitter(null).
		getDeviceStack(), false);
		
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Iron Plate", 7));
		ings.add(new ItemStack(Material.ENDER_PEARL, 1));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		
		RecipeUtils.addDefaultRecipe(new PowerTransmitter(null).getDeviceStack(), 
		ings, MTRecipe.RecipeType.ADVANCED, true
		);
	}
}
