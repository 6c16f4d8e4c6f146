/*
 * Collects atmospheric gas on the planet of its world and packs it into canisters or oxygen tanks.
 * Each action first builds gasChoices from the planet's nonzero gas levels if that map is not yet
 * built, then either adds to storedGas or, once storedGas reaches 100, spends 100 to turn one
 * empty canister or oxygen tank from the inputs into a filled item in an output slot. selectedGas
 * and storedGas stay with the device, while gasChoices is transient and rebuilt by action().
 * updateUI() and onUIClick() show and cycle the selection through slot 13.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.Events.TUEvents;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Planets.Planet;
import com.MT.xxxtrigger50xxx.Planets.PlanetHandler;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GasExtractor extends Device{

	private static final long serialVersionUID = 2989471214567538068L;
	
	/**
	 * Action power 2 is both the power check in action() and the amount consumed per gathering or
	 * filling step.
	 */
	public GasExtractor(Location loc) {
		super(loc);
		
		this.setMaterial("CHISELED_STONE_BRICKS");
		this.deviceName = GasExtractor.classSpacedNamed;
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setStoreForm(true);
		this.setIdlePower(1);
		this.setActionPower(2);
		this.setUseUI(true);
		this.useAutoSlots();
		this.useAutoUI();

		this.updateDeviceHeadItem();
		
	}
	
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add("- Can extract gases from the atmosphere.");
		return lore;
		
	}
	
	/**
	 * Draws the automatic UI, then puts an info icon in slot 13, the slot onUIClick() reacts to;
	 * the gas level in parentheses shows only after action() has built gasChoices.
	 */
	public void updateUI(){
		this.useAutoUI();
		
		ItemStack stack = this.createInfoIcon();
		
		String gasName = "None";
		
		if(selectedGas != null){
			
			gasName = selectedGas.toString();
			
			if(gasChoices != null)
				gasName += " " + ChatColor.GRAY + "(" + gasChoices.get(selectedGas) + ")"; 
			
		}
		
		
		TUItems.addLore(stack, TUItems.basicLore(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Change Gas"), MineUtil.colon(" Target Gas", gasName), MineUtil.colon(" Stored Gas", storedGas+"")));
		
		this.getInventory().setItem(13, stack);
	}
	
	/**
	 * Any click on slot 13 sets storedGas to 0, even when no gas can be chosen. With no selection
	 * the first key of gasChoices is taken; otherwise the key after the current one in HashMap
	 * iteration order, and when the current one is last, the first key that differs from it.
	 */
	public void onUIClick(InventoryClickEvent event){
		if(event.getSlot() == 13){
			
			((Player)event.getWhoClicked()).playSound(event.getWhoClicked(), Sound.UI_BUTTON_CLICK, 1f, 1f);
			
			this.storedGas = 0;
			
			if(gasChoices == null || gasChoices.size() == 0)
				return;
			
			boolean changed = false;
			
			if(selectedGas == null){
				selectedGas = new ArrayList<Planet.Gas>(gasChoices.keySet()).get(0);
				changed = true;
			}
			
			if(!changed){
				boolean next = false;
				
				for(Planet.Gas gas : gasChoices.keySet()){
					if(next){
						selectedGas = gas;
						next = false;
						break;
					}
					if(gas.equals(selectedGas)){
						next = true;
					}
				}
				
				if(next){
					for(Planet.Gas gas : gasChoices.keySet()){
						if(!gas.equals(selectedGas)){
							selectedGas = gas;
							break;
						}
					}
				}	
			}
			
			this.updateUI();
			
		}
	}
	
	public void visualUpdate(boolean nearbyPlayer){
		this.visualIconUpdate(nearbyPlayer, Material.BLACK_CANDLE, 1.0d);
	}

	private static String classSpacedNamed = "Gas Extractor";
	
	private Planet.Gas selectedGas = null;
	/**
	 * Held as one amount whatever the gas; 100 fills one item, and a gas change in onUIClick()
	 * sets it back to 0.
	 */
	private double storedGas = 0;
	
	/**
	 * Transient, so it is null after a reload until action() rebuilds it from the planet.
	 */
	private transient HashMap<Planet.Gas, Double> gasChoices;
	
	public void action(){
		if(this.getGrid() == null) return;
		
		if(getOutputSlot() == -1){
			this.setFailReason("No output space");
			return;
		}
		
		if(!this.getGrid().hasPower(this.getActionPower())){
			this.setFailReason("Need more power");
			return;
		}
		
		if(gasChoices == null){
			
			// In a world with no planet every action fails here, since gasChoices stays null and
			// the lookup repeats.
			Planet planet = PlanetHandler.getPlanetByWorld(this.getLocationREADONLY().getWorld().getName());
			
			if(planet == null){
				this.setFailReason("Must be on a planet");
				return;
			}
			
			gasChoices = new HashMap<Planet.Gas, Double>();
			
			for(Planet.Gas gas : Planet.Gas.values()){
				if(planet.getGasLevel(gas) != 0){
					this.gasChoices.put(gas, planet.getGasLevel(gas));
				}
			}
			
		}
		
		if(selectedGas == null){
			this.setFailReason("No gas selected");
			return;
		}
		
		boolean tryFill = false;
		
		// Gathering and filling never happen in the same action. Each gathering action adds the
		// gas level times 20, so a level of 0.5 adds 10 and reaches 100 after 10 actions; the next
		// action fills.
		if(storedGas >= 100){
			tryFill = true;
		}else{
			
			// The ambient sound plays only on server seconds that are multiples of 3.
			if(TUMaths.isMultipleOf(TUEvents.serverTimeSeconds, 3))
				this.getLocationREADONLY().getWorld().playSound(this.getLocationREADONLY(), Sound.ENTITY_BREEZE_IDLE_AIR, 0.5f, 0.5f);
			
			storedGas += gasChoices.get(selectedGas) * 20;
			this.getGrid().consumePower(this, this.getActionPower());
			this.setConsumingPower(true);
		}
		
		if(tryFill){
			
			boolean tankFill = false;
			
			ItemStack targetItem = null;
			// The first input matching either item decides; an oxygen tank yields
			// getOxygenTank(100) rather than a gas-specific canister.
			for(ItemStack stack : this.getInputItems()){
				if(MineItems.isIndustrialItem(stack, "Empty Gas Canister")){
					targetItem = stack;
					break;
				}else if(MineItems.isIndustrialItem(stack, "Oxygen Tank")){
					targetItem = stack;
					tankFill = true;
					break;
				}
			}
			
			// Without a container storedGas stays at 100 or more and the fill is retried each
			// action, with no gathering meanwhile.
			if(targetItem == null){
				this.setFailReason("Need Empty Gas Canister");
				return;
			}
			
			this.getGrid().consumePower(this, this.getActionPower());
			this.setConsumingPower(true);
			
			storedGas -= 100;
			targetItem.setAmount(targetItem.getAmount()-1);
			
			if(!tankFill){
				this.getInventory().setItem(this.getOutputSlot(), MineItems.getGasCanister(selectedGas));
			}else{
				this.getInventory().setItem(this.getOutputSlot(), MineItems.getOxygenTank(100));
			}
			
			
			if(MinetorioListener.isPlayerNearbyOPT(this.getLocationREADONLY(), 4))
				this.getLocationREADONLY().getWorld().playSound(this.getLocationREADONLY(), Sound.ENTITY_BREEZE_IDLE_AIR, 1f, 0.75f);
			
		}
		
	}
	
	
	/**
	 * Registers the class under its spaced name, adds its item to the guide menu and defines its
	 * crafting recipe; both steps build a device with a null location only to obtain its stack.
	 */
	public static void addDevice(){
		MinetorioListener.deviceClasses.put(GasExtractor.classSpacedNamed, GasExtractor.class);	
		ItemMenu.registerDeviceStack(GasExtractor.classSpacedNamed, ItemMenu.Category.MANUFACTORING, new GasExtractor(null).getDeviceStack(), false);

		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(MineItems.getIndustrialItem("Copper Plate", 2));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));
		RecipeUtils.addDefaultRecipe(new GasExtractor(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
	}
	
	public int getGridScore(){
		return 3;
	}
	
}
