/*
 * Models a grid battery whose charge is an integer kept between 0 and its capacity, shown as
 * "stored/capacity" in its UI and as a five-step head and colour in the world. Other code moves
 * charge through addPower, removePower and hasPower, and every write except the idle drain in
 * action goes through setStored, which clamps it. A positive addPower sets recentlyCharged, and
 * the next action reads and clears it. action takes one unit per run while the battery has charge
 * and a grid, unless it was charged since the last run. addDevice registers the device type, its
 * item stack and its crafting recipe.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.SkullCreator;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Battery2 extends Device{
	private static final long serialVersionUID = 8502435579795642989L;
	
	/**
	 * Upper bound enforced by setStored. Each battery takes it from maxBatteryCapacity when it is
	 * built.
	 */
	private int capacity;
	
	private int stored;
	
	/**
	 * Only the constructor reads it, so changing it affects only batteries created afterwards.
	 */
	public static int maxBatteryCapacity = 1000;
	
	public Battery2(Location loc) {
		super(loc);
		
		capacity = maxBatteryCapacity;
		stored = 0;
		
		setMaterial("OBSERVER");
		deviceName = "Battery";
		setActionTimer(5);
		setUseUI(true);
		setGridRange(10);
		setStoreForm(false);
		displayLockedHorizontal = true;
		
		updateDeviceHeadItem();
	}
	
	@Override
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add("- Stores power from sources connected to a nearby pylon grid.");
		lore.add("- Can supply nearby pylons with power for the connected grid.");
		
		return lore;
	}
	
	@Override
	public void updateUI() {
    	// Shows the charge as text, for example " 250/1000" for a quarter-full default battery.
    	ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Power", TUItems.basicLore(MineItems.whiteBold()+" "+stored+"/"+capacity));
    	powerStack = TUItems.setModelData(powerStack, 9531);
    	
    	Inventory inv = getInventory();
    	// The charge item sits in slot 13 and the loop below fills slots 0 to 26 around it with
    	// gold panes.
    	inv.setItem(13, powerStack);
    	
    	ItemStack gPane = MainMenu.createGoldPane();
    	for(int i = 0; i <=26; i++) {
    		if (i != 13){
    			inv.setItem(i, gPane);
    		}
    	}
	}
	
	@Override
	public void action() {
		// The flag is cleared only inside this branch, so a charge received while the battery is
		// empty or off-grid still cancels the next drain.
		if (getStored() > 0 && getGrid() != null) {
			if (recentlyCharged == false) {
				// Writes the field directly instead of through setStored. The stored > 0 check
				// above keeps the result at 0 or more.
				this.stored = this.stored - 1;
			}
			
			recentlyCharged = false;
		}
	}
	
	/**
	 * One head per charge band. visualUpdate picks among them.
	 */
	private static ItemStack battery0 = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMGQ2MWFiMDEzNmM2OWQ3Y2FkZGQ1NjZkMmU5YmNiMzVmZGM1ZjllM2NhMzUxZTI3MzYyYWJmMTM3NGM0ZTU4In19fQ==");
	private static ItemStack battery1 = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzgzZGZjMjM2ZmJkZWZlZTM3YmY2YjZkMTYyYTk3ZDdiZmQ1NGQ5ZDQxM2JkOGQ5YmFkMzdhOTdhMWU0ZDcxMCJ9fX0=");
	private static ItemStack battery2 = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWNhM2I1MDE3YzkyYjRiYWRjMGVkZjRhNmQxMTVkYjlkODExZTdjMWNkZGY3NjZlOGJkYjkzNzU1ZWU5NzJhNCJ9fX0=");
	private static ItemStack battery3 = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTUyODUyNWMwYTc4Mzk4NmQxODYzYjU4YmJiNTExZjgwYWI0MTFkOGRhYTk2Zjg3NGJjZDlmNjU4ODA5YThhOSJ9fX0=");
	private static ItemStack battery4 = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDMwOTk2YjgzMTI2Yjc2MTU5NDg4NWQ1MDljZmYyZGExMWNkYTU1NDUwYzhjZjYwYjI4ZGRhY2JjZjAyOTRhMSJ9fX0=");
	
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		// The checks run in ascending order and the last match wins. With capacity 1000: 0 gives
		// red, 1 to 249 orange, 250 to 499 yellow, 500 to 999 green, and 1000 lime.
		Material mat = Material.RED_CONCRETE;
		ItemStack displayStack = battery0;
		
		if (getStored() > 0) {
			mat = Material.ORANGE_CONCRETE;
			displayStack = battery1;
		}
		
		if (getStored() >= (capacity * 0.25)) {
			mat = Material.YELLOW_CONCRETE;
			displayStack = battery2;
		}
		
		if (getStored() >= (capacity * 0.5)) {
			mat = Material.GREEN_CONCRETE;
			displayStack = battery3;
		}
		
		if (getStored() >= getCapacity()) {
			mat = Material.LIME_CONCRETE;
			displayStack = battery4;
		}
		
		// The coloured icon is drawn only when prettyDevices is off, but the head display is
		// updated either way.
		if (MineMain.prettyDevices == false) {
			visualIconUpdate(nearbyPlayer, mat, 1.0);
		}
		
		updateDisplayStack(displayStack);
	}
	
	public int getCapacity() {
		return capacity;
	}
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	public int getStored() {
		return stored;
	}
	/**
	 * Clamps to 0..capacity. With capacity 1000, setStored(1200) stores 1000 and setStored(-5)
	 * stores 0.
	 */
	public void setStored(int stored) {
		this.stored = stored;
		
		if (this.stored < 0) {
			this.stored = 0;
		}
		
		if (this.stored > getCapacity()) {
			this.stored = getCapacity();
		}
	}
	
	public boolean hasPower(int amount) {
		if (getStored() >= amount) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Asking for more than is stored empties the battery instead of going negative. hasPower tells
	 * beforehand whether the full amount is there.
	 */
	public void removePower(int amount) {
		setStored(getStored() - amount);
	}
	
	private boolean recentlyCharged = false;
	
	/**
	 * Charge above capacity is dropped by the clamp, yet the flag is still set, so even a full
	 * battery skips its next drain.
	 */
	public void addPower(int amount) {
		if (amount > 0) {
			recentlyCharged = true;
		}
		
		setStored(getStored() + amount);
	}
	
	/**
	 * Room left before the clamp starts discarding charge.
	 */
	public int getUncharged() {
		return (getCapacity() - getStored());
	}
	
//=============================================================================\\
/* 																			
*  Creation code
*/ //																		
//=============================================================================\\
	
	private static String classSpacedNamed = "Battery";
	
	/**
	 * Temporary batteries with a null location are built only to obtain the item stack, for both
	 * the menu entry and the recipe result.
	 */
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, Battery2.class);
		
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new Battery2(null).getDeviceStack(), false);
		
		//Recipe
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		
		ings.add(new ItemStack(Material.SMOOTH_STONE, 7));
		ings.add(new ItemStack(Material.REDSTONE_BLOCK));
		ings.add(new ItemStack(Material.QUARTZ_BLOCK));
		
		RecipeUtils.addDefaultRecipe(new Battery2(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
	}
}
