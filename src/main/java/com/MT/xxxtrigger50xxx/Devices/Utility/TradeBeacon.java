/*
 * Runs a powered device that, on a countdown, brings a randomly picked trade ship into orbit and
 * lets players trade with it through a Bukkit Merchant. action() drives the cycle: each powered
 * call counts down the orbit, sends the ship away when the orbit ends, and calls refreshTrader()
 * when the next-trade countdown runs out. refreshTrader() fills the merchant with the
 * TradeBeaconRecipe offers that the placer's grid score and tech allow. onRightClick() opens that
 * merchant while orbitTime is above zero, and otherwise reports a rough wait.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Utility.TradeBeaconRecipe.ShipType;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class TradeBeacon extends Device{
	private static final long serialVersionUID = 4991610198705429712L;
	
	private static String classSpacedNamed = "Trade Beacon";
	
	public TradeBeacon(Location loc) {
		super(loc);
		
		setMaterial("CARTOGRAPHY_TABLE"); 
		deviceName = classSpacedNamed;
		
		setIdlePower(2);
		setActionTimer(1);
		setActionPower(2);
		
		setPollutionGen(2);
		setUseUI(false);
		setOpenable(false);
		useAutoSlots();
		useAutoUI();
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.GOLD_INGOT, 1.0);
	}
	
	/**
	 * Counts down once per powered action call: 1800-2700 calls until the next ship, re-rolled
	 * after each arrival.
	 */
	private int nextTrade = TUMaths.rollRange(1800, 2700); //30-45 minutes between trade ships
	private int orbitTime = 0;
	/**
	 * Transient, so neither the ship nor the merchant survives serialization; the merchant is
	 * rebuilt empty on the next action() call.
	 */
	private transient ShipType orbitingShip;
	private transient Merchant merchant;
	@Override
	public void action() {
		// Created lazily because the field is transient; refreshTrader() calls setRecipes on it,
		// so this line must have run first.
		if(merchant==null) merchant = Bukkit.createMerchant(""+ChatColor.DARK_GRAY+ChatColor.BOLD+"Trade Beacon");
		
		// The click cooldown runs down even when the device is unpowered.
		if(timeCooldown>0) timeCooldown--;
		
		if(isPowered()&&getGrid().hasPower(getActionPower())) {
			// While a ship is in orbit, only its timer moves; once orbitTime reaches zero, the
			// next call sends the ship away.
			if(orbitTime>0) {
				orbitTime--;
			}else if(orbitingShip!=null) {
				PlayerData pd = PlayerData.getPlayerData(getPlacerUUID().toString());
				// Capitalizes only the first letter, e.g. INDUSTRIAL becomes Industrial.
				String shipName = orbitingShip.toString().toLowerCase().substring(0, 1).toUpperCase()+orbitingShip.toString().toLowerCase().substring(1);
				tradeBeaconMessage(pd==null?null:pd.getPlayer(), ChatColor.YELLOW+"The "+shipName+" trade ship has left orbit.", Sound.UI_TOAST_OUT);
				// Closes whatever merchant window the placer has open, not only this beacon's.
				if(pd!=null&&pd.getPlayer()!=null&&pd.getPlayer().getOpenInventory()!=null&&pd.getPlayer().getOpenInventory().getType().equals(InventoryType.MERCHANT))
					pd.getPlayer().closeInventory();
				
				orbitingShip=null;
			} 
			// Also counts down during an orbit, so the wait for the next ship overlaps the current
			// visit.
			nextTrade--;
			if(nextTrade<=0) refreshTrader();
		}
	}
	
	public void refreshTrader() {
		ArrayList<MerchantRecipe> recipes = new ArrayList<MerchantRecipe>();
		
		//select random ship
		ShipType ship = ShipType.values()[TUMaths.rollRange(1, ShipType.values().length-1)];
		orbitingShip = ship;
		
		//check tech
		PlayerData pd = PlayerData.getPlayerData(getPlacerUUID().toString());
		// Without the placer's record no trades can be picked; the ship leaves at once and the
		// wait for the next one restarts.
		if(pd==null) {
			nextTrade = TUMaths.rollRange(1800, 2700);
			return;
		}
		
		// A recipe is kept only if the grid score reaches its minimum and the placer has its tech;
		// e.g. a score of 60 drops the 75-score refinery trade.
		int gridScore = getGrid().getGridScore();
		for(TradeBeaconRecipe tbr : TradeBeaconRecipe.getTradeRecipes(ship)) {
			if(gridScore>=tbr.getMinScore()&&pd.hasTech(tbr.getTechNeeded()))
				recipes.add(tbr.getRecipe());
		}
		
		//refresh recipes
		
		String shipName = ship.toString().toLowerCase().substring(0, 1).toUpperCase()+ship.toString().toLowerCase().substring(1);
		tradeBeaconMessage(pd.getPlayer(), ChatColor.GREEN+"A "+shipName+" trade ship has entered orbit. They wont be around for long though. "+ChatColor.GRAY+"("+gridScore+")", Sound.UI_TOAST_IN);
		
		// Replaces the whole offer list, so trades from the previous ship are gone.
		merchant.setRecipes(recipes); 
		nextTrade = TUMaths.rollRange(1800, 2700);
		orbitTime = TUMaths.rollRange(300, 600); //gives the ship 5-10 minutes to dock and undock
	}
	
	private int timeCooldown = 0;
	@Override
	public boolean onRightClick(PlayerInteractEvent event) {
		if(orbitTime>0) {
			//open trades
			event.getPlayer().openMerchant(merchant, true);
		}else {
			//send message
			int minutes = nextTrade/60;
			// Adds noise of up to a quarter either way: nextTrade 1500 gives 25 minutes, shifted
			// by up to about 6.
			minutes+=TUMaths.rollRange(-minutes*0.25, minutes*0.25);
			
			// While the cooldown from an earlier estimate runs, the player gets the NoShip1 text
			// with no time.
			if(timeCooldown>0){
				//fail safe incase they spam right click
				MineUtil.sendMessage(event.getPlayer(), ChatColor.YELLOW+LocaleUtil.messageText("Trade_Beacon_NoShip1") );
			}else{
				//send message with approx wait time
				timeCooldown = 180;
				MineUtil.sendMessage(event.getPlayer(), ChatColor.YELLOW+LocaleUtil.messageText("Trade_Beacon_NoShip2").replace("%minutes%",minutes+""));
			}
		}
		// Cancelling keeps the cartography table's own interaction from running.
		event.setCancelled(true);
		return true;
	}
	
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, TradeBeacon.class);
		// Instances with a null location are used here only to build the device's item stack.
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.LOGISTICS, (new TradeBeacon(null)).getDeviceStack(), false);
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(new ItemStack(Material.COPPER_INGOT, 3));
		ings.add(new ItemStack(Material.IRON_INGOT, 5));
		RecipeUtils.addDefaultRecipe((new TradeBeacon(null)).getDeviceStack(), ings, MTRecipe.RecipeType.CRUDE, true);
	}

	@Override
	public void updateUI() {
		
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- You can only place one of these devices.");
		lore.add("- This device can detect trade ships in orbit.");
		lore.add("- Which you can trade with once detected.");
		lore.add("- Detections take 30-45 minutes.");
		lore.add("- The stay in orbit for 5-10 minutes.");
		return lore;
	}

	private static void tradeBeaconMessage(Player player, String message, Sound sound) {
		// Nothing is sent to an absent or offline placer.
		if(player==null) return;
		if(player!=null&&!player.isOnline()) return;
		player.playSound(player, sound, 1, 0.5f);
		player.sendMessage(message);
	}
}
