/*
 * Sorts the block or device at a location into a DeviceIOType, then maps each type to the slots a
 * mover pulls items from (getInSlots) or pushes items into (getDynamicSlots). determineIOType
 * checks, in order, for air, then for a registered device by flags and name, then for plain blocks
 * by material. It returns null when nothing matches. Both slot methods read the type already
 * stored on the MoverInput or MoverOutput and usually cache their result there. Furnace-like types
 * are recomputed on each call, because their slots depend on live furnace contents or on the item
 * being moved.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.PetroleumEngine;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Boiler;
import com.MT.xxxtrigger50xxx.Devices.Transport.RocketSilo;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlastFurnace;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.ItemStack;

import us.lynuxcraft.deadsilenceiv.advancedchests.AdvancedChestsAPI;

public class MoverIOCenter {
	/**
	 * determineIOType never returns DOUBLE_CHEST or COMPOSTER, although the slot methods still
	 * accept DOUBLE_CHEST.
	 */
	public enum DeviceIOType {
		BELT,
		CHEST,
		FURNACE,
		
		CRAFTER,
		DOUBLE_CHEST,
		TRAPPED_CHEST,
		
		AUTODEVICE,
		ASSEMBLER,
		DISPENSER,
		
		BARREL,
		SMOKER,
		BLAST_FURNACE,
		
		HOPPER,
		TRAIN_STATION,
		
		STORAGE_CART,
		
		COMPOSTER,
		
		CHAIN,
		
		LIFT,
		
		AIR,
		ADVANCED_CHEST,
		STANDARD,
		
		ROCKET_SILO
	}

	public static DeviceIOType determineIOType(Location loc) {
		Material material = loc.getBlock().getType();
		
		// Air returns before any device lookup.
		if (material.equals(Material.AIR)) {
			return DeviceIOType.AIR;
		}
		
		//Device>Standard
		Device device = Device.getDevice(loc);
		// Rocket silo and the two mover flags win over name matching. Name checks then run in
		// order, so a device named "Auto Crafter" matches "Crafter" first and becomes CRAFTER, not
		// AUTODEVICE.
		if (device != null) {
			if (device instanceof RocketSilo) {
				return DeviceIOType.ROCKET_SILO;
			}
			
			if (device.chainingMoverBehavior == true) {
				return DeviceIOType.CHAIN;
			}
			
			if (device.standardMoverBehavior == true) {
				return DeviceIOType.STANDARD;
			}
			
			//CRAFTER
			if (device.deviceName.contains("Crafter")) {
				return DeviceIOType.CRAFTER;
			}
			
			if (device.deviceName.contains("Item Forge")) {
				return DeviceIOType.CRAFTER;
			}
			
			//AUTODEVICE
			if (device.deviceName.contains("Auto") || device.isUsingAutoUI()) {
				return DeviceIOType.AUTODEVICE;
			}
			
			//ASSEMBLER
			if (device.deviceName.contains("Basic Assembler") || device.deviceName.contains("Advanced Assembler") || device.deviceName.contains("Crude Assembler")) {
				return DeviceIOType.ASSEMBLER;
			}
			
			if (device.deviceName.contains("Train Station")) {
				return DeviceIOType.TRAIN_STATION;
			}
		}
		
		//Pure Blocks
		if (material.equals(Material.FURNACE)) {
			return DeviceIOType.FURNACE;
		}
		
		if (material.equals(Material.BLAST_FURNACE)) {
			return DeviceIOType.BLAST_FURNACE;
		}
		
		if (material.equals(Material.SMOKER)) {
			return DeviceIOType.SMOKER;
		}
		
		if (material.equals(Material.CHEST)) {
			// A chest becomes ADVANCED_CHEST only when that plugin is in use and the chest is
			// registered with it. Otherwise it is a plain CHEST.
			if (MineMain.usingAdvancedChests) {
				if (AdvancedChestsAPI.getChestManager().getAdvancedChest(loc) != null) {
					return DeviceIOType.ADVANCED_CHEST;
				}
			}
			
			return DeviceIOType.CHEST;
		}
		
		if (material.equals(Material.TRAPPED_CHEST)) {
			return DeviceIOType.TRAPPED_CHEST;
		}
		
		if (material.equals(Material.BARREL)) {
			return DeviceIOType.BARREL;
		}
		
		if (material.equals(Material.HOPPER)) {
			return DeviceIOType.HOPPER;
		}
		
		if (material.equals(Material.DISPENSER) || material.equals(Material.DROPPER)) {
			return DeviceIOType.DISPENSER;
		}
		
		// Substring tests on the material name: any carpet becomes BELT, any rail STORAGE_CART,
		// and any material containing FENCE, fence gates included, becomes LIFT.
		if (material.toString().contains("CARPET")) {
			return DeviceIOType.BELT;
		}
		
		if (material.toString().contains("RAIL")) {
			return DeviceIOType.STORAGE_CART;
		}
		
		if (material.toString().contains("FENCE")) {
			return DeviceIOType.LIFT;
		}
		
		// Any other block has no IO type, so callers must handle null.
		return null;
	}
	
//=============================================================================\\
/* 																			
*  Gathering+Sorting
*/ //																		
//=============================================================================\\
	
	/*
	 * Returns the slots the mover should take items from at its input, depending on type
	 */
	public static HashSet<Integer> getInSlots(MoverInput mi) {
		// Returns the cached set itself, not a copy.
		if (mi.getCachedInputSlots() != null) {
			return mi.getCachedInputSlots();
		}
		
		HashSet<Integer> slots = new HashSet<Integer>();
		
		// Returns early, leaving no cache, so advanced chests always yield no slots.
		if (mi.getType().equals(DeviceIOType.ADVANCED_CHEST)) {
			//Automation of advanced chest is currently not allowed
			return slots;
		}
		
		if (mi.getType().equals(DeviceIOType.CHEST) || mi.getType().equals(DeviceIOType.DOUBLE_CHEST) || mi.getType().equals(DeviceIOType.TRAPPED_CHEST) || mi.getType().equals(DeviceIOType.BARREL) 
				|| mi.getType().equals(DeviceIOType.HOPPER) || mi.getType().equals(DeviceIOType.STORAGE_CART)) {
			
			// Every slot from 0 to size - 1. For example, a 27-slot chest gives 0 to 26.
			int containerSize = mi.getInventorySize();
			
			for (int i = 0; i<=(containerSize-1); i++) {
				slots.add(i);
			}
		}
		
		if (mi.getType().equals(DeviceIOType.TRAIN_STATION)) {
			// Slots 18 to 53, which is 36 slots.
			for (int i = 18; i<=53; i++) {
				slots.add(i);
			}
		}
		
		// A chaining device exposes its input slots for extraction, while a standard device
		// exposes its output slots.
		if (mi.getType().equals(DeviceIOType.CHAIN)) {
			Device device = Device.getDevice(mi.getMover().getInputLocation());
			slots.addAll(device.getInSlots());
		}
		
		if (mi.getType().equals(DeviceIOType.STANDARD)) {
			Device device = Device.getDevice(mi.getMover().getInputLocation());
			slots.addAll(device.getOutSlots());
		}
		
		// Combustion generators and boilers give only fuel slot 1. Any other furnace gives no
		// slots while not loaded. When loaded, furnace-to-furnace takes all three slots, and
		// furnace-to-other takes output slot 2 plus slot 1 only if it holds a bucket.
		if (mi.getType().equals(DeviceIOType.FURNACE)) {
			boolean useDefault = true;
			Device device = Device.getDevice(mi.getMover().getInputLocation());
			if (device != null) {
				if (device instanceof CombustionGenerator) {
					slots.add(1);
					useDefault = false;
				} else if (device instanceof Boiler) {
					slots.add(1);
					useDefault = false;
				}
			}
			
			if (useDefault == true) {
				if (mi.isLoaded()) {
					if (mi.getType().equals(mi.getMover().outType)) {
						//Furnace->Furnace
						slots.add(0);
						slots.add(1);
						slots.add(2);
						
						return slots;
					}else {
						//Furnace->other
						slots.add(2);
						
						Furnace furnace = (Furnace) mi.getMover().getInputLocation().getBlock().getState();
						if (TUItems.isValid(furnace.getInventory().getItem(1))) {
							if (furnace.getInventory().getItem(1).getType().equals(Material.BUCKET)) {
								//An empty bucket in the fuel slot can be taken out
								slots.add(1);
							}
						}
					}
				}
			}
		}
		
		// A petroleum engine gives no slots. Any other blast furnace also falls into the
		// SMOKER/BLAST_FURNACE block below. For example, a loaded one feeding a chest gets slot 1
		// here when it holds a bucket, then slot 2 there. An unloaded one still gets slot 2.
		if (mi.getType().equals(DeviceIOType.BLAST_FURNACE)) {
			Device device = Device.getDevice(mi.getMover().getInputLocation());
			if (device != null) {
				if (device instanceof PetroleumEngine) {
					return slots;
				}
			}
			
			if (mi.isLoaded()) {
				if (mi.getType().equals(mi.getMover().outType)) {
					//Furnace->Furnace
					slots.add(0);
					slots.add(1);
					slots.add(2);
					
					return slots;
				}else {
					//Furnace->other
					BlastFurnace furnace = (BlastFurnace) mi.getMover().getInputLocation().getBlock().getState();
					if (TUItems.isValid(furnace.getInventory().getItem(1))) {
						if (furnace.getInventory().getItem(1).getType().equals(Material.BUCKET)) {
							//An empty bucket in the fuel slot can be taken out
							slots.add(1);
						}
					}
				}
			}
		}
		
		// Unlike the FURNACE branch, this block does not check whether the block is loaded.
		if (mi.getType().equals(DeviceIOType.SMOKER) || mi.getType().equals(DeviceIOType.BLAST_FURNACE)) {
			if (mi.getType().equals(mi.getMover().outType)) {
				//Furnace->Furnace
				slots.add(0);
				slots.add(1);
				slots.add(2);
				
				return slots;
			}else {
				//smeltery->other
				slots.add(2);
			}
		}
		
		// Crafter and assembler outputs are slots 15 to 17.
		if (mi.getType().equals(DeviceIOType.CRAFTER) || mi.getType().equals(DeviceIOType.ASSEMBLER)) {
			slots.add(15);
			slots.add(16);
			slots.add(17);
		}
		
		if (mi.getType().equals(DeviceIOType.AUTODEVICE)) {
			// Auto devices output from slots 18 to 26.
			for (int i = 18; i<=26; i++) {
				slots.add(i);
			}
		}
		
		if (mi.getType().equals(DeviceIOType.DISPENSER)) {
			// Dispensers and droppers offer all nine slots, 0 to 8.
			for (int i = 0; i<9; i++) {
				slots.add(i);
			}
		}
		
		// A furnace's slots depend on its state (loaded, an empty bucket in the fuel slot), so they are
		// worked out again on every call.
		if (!mi.getType().equals(DeviceIOType.FURNACE) && !mi.getType().equals(DeviceIOType.BLAST_FURNACE)) {
			mi.setCachedDynamicSlot(slots);
		}
		return slots;
	}
	
	/*
	 * Returns the slots of this MoverOutput that should be checked, determining on type
	 */
	public static ArrayList<Integer> getDynamicSlots(ItemStack itemToAdd, MoverOutput mo, Mover.OutDirection out) {
		// The cache is skipped for furnace, blast furnace and smoker because their slots depend on
		// itemToAdd. For the other types the result does not depend on the item, so one cached
		// list per output is reused.
		if (mo.getCachedDynamicSlots() != null && (!mo.getType().equals(DeviceIOType.FURNACE)) && (!mo.getType().equals(DeviceIOType.BLAST_FURNACE)) && (!mo.getType().equals(DeviceIOType.SMOKER))) {
			return mo.getCachedDynamicSlots();
		}
		
		ArrayList<Integer> slots = new ArrayList<Integer>();
		
		//Furnace
		if (mo.getType().equals(DeviceIOType.BLAST_FURNACE)) {
			// An item can qualify for both slots. Fuel slot 1 is then listed before input slot 0.
			if (TUItems.isFuelSource(itemToAdd)) {
				//Fuel slot
				slots.add(1);
			}
			
			if (TUItems.isSmeltable(itemToAdd)) {
				//Input slot
				slots.add(0);
			}
		}
		
		if (mo.getType().equals(DeviceIOType.FURNACE)) {
			if (TUItems.isFuelSource(itemToAdd)) {
				//Fuel slot
				slots.add(1);
			}
			
			// The furnace input takes cookable, raw or furnace-specific items, a wider set than
			// the smoker's.
			if (TUItems.isCookable(itemToAdd) || TUItems.isRaw(itemToAdd.getType()) || TUItems.isFurnaceSpecific(itemToAdd)) {
				//Input slot
				slots.add(0);
			}
		}
		
		//Smeltery
		if (mo.getType().equals(DeviceIOType.SMOKER)) {
			if (TUItems.isFuelSource(itemToAdd)) {
				//Fuel slot
				slots.add(1);
			}
			
			if (TUItems.isRaw(itemToAdd.getType())) {
				//Input slot
				slots.add(0);
			}
		}
		
		//Plain containers
		if (mo.getType().equals(DeviceIOType.CHEST) || mo.getType().equals(DeviceIOType.DOUBLE_CHEST) || mo.getType().equals(DeviceIOType.TRAPPED_CHEST) || mo.getType().equals(DeviceIOType.BARREL) 
				|| mo.getType().equals(DeviceIOType.HOPPER)|| mo.getType().equals(DeviceIOType.STORAGE_CART)) {
			// With a null inventory no slots are added, and the empty list is still cached below.
			if (mo.getInventory() != null) {
				int invSize = mo.getInventory().getSize();
				
				for (int i = 0; i<invSize; i++) {
					slots.add(i);
				}
			}
		}
		
		//Crafter
		if (mo.getType().equals(DeviceIOType.CRAFTER) || mo.getType().equals(DeviceIOType.ASSEMBLER)){
			// The left three columns of rows 0 to 2 in a nine-wide layout form the 3x3 input grid.
			slots.add(0);
			slots.add(1);
			slots.add(2);
			slots.add(9);
			slots.add(10);
			slots.add(11);
			slots.add(18);
			slots.add(19);
			slots.add(20);
		}
		
		// Rocket silos share the auto-device input range, slots 0 to 8.
		if (mo.getType().equals(DeviceIOType.AUTODEVICE) || mo.getType().equals(DeviceIOType.ROCKET_SILO)){
			for (int i = 0; i<=8; i++) {
				slots.add(i);
			}
		}
		
		if (mo.getType().equals(DeviceIOType.TRAIN_STATION)){
			for (int i = 18; i<=53; i++) {
				slots.add(i);
			}
		}
		
		// CHAIN and STANDARD both insert into the target device's input slots, found at the output
		// location for the given direction.
		if (mo.getType().equals(DeviceIOType.CHAIN)) {
			Device device = Device.getDevice(mo.getMover().getOutputLocation(out));
			slots.addAll(device.getInSlots());
		}
		
		if (mo.getType().equals(DeviceIOType.STANDARD)) {
			Device device = Device.getDevice(mo.getMover().getOutputLocation(out));
			slots.addAll(device.getInSlots());
		}
		
		if (mo.getType().equals(DeviceIOType.DISPENSER)) {
			for (int i = 0; i<=8; i++) {
				slots.add(i);
			}
		}
		
		// Stores the list and returns it from the cache. For the furnace types this store is
		// overwritten on the next call.
		mo.setCachedDynamicSlot(slots);
		return mo.getCachedDynamicSlots();
	}
	
	/**
	 * Only CHEST and DOUBLE_CHEST count here. Trapped chests, barrels and hoppers return false.
	 */
	public static boolean isContainer(DeviceIOType type) {
		if (type.equals(DeviceIOType.CHEST) || (type.equals(DeviceIOType.DOUBLE_CHEST))) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * True for chests, trapped chests, the three furnace kinds, barrels, hoppers and dispensers.
	 * Every other type, ADVANCED_CHEST included, returns false.
	 */
	public static boolean isBlockHolderIOType(DeviceIOType type) {
		if (type.equals(DeviceIOType.CHEST) || type.equals(DeviceIOType.DOUBLE_CHEST) || type.equals(DeviceIOType.TRAPPED_CHEST)) {
			return true;
		}
		
		if (type.equals(DeviceIOType.FURNACE) || type.equals(DeviceIOType.BLAST_FURNACE) || type.equals(DeviceIOType.SMOKER)) {
			return true;
		}
		
		if (type.equals(DeviceIOType.BARREL) || type.equals(DeviceIOType.HOPPER) || type.equals(DeviceIOType.DISPENSER)) {
			return true;
		}
		
		return false;
	}
}
