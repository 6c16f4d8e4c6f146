/*
 * Defines a dispenser device that keeps an oxygen reserve and tracks a sealed air room above
 * itself. Each action it may load one oxygen gas canister, putting an empty canister in an output
 * slot. It also marks the room heated when a room exists and the grid has 10 power. While players
 * are close it counts down the rebuild field and, at zero, floods the air above it again. The
 * result is kept in the transient volume list. Each block in it carries MT-STABLE metadata
 * pointing at this device, and the tags are taken off before each rebuild and in cleanup.
 */
package com.MT.xxxtrigger50xxx.Devices.Spaceship;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Planets.Planet;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class AtmosphericController extends Device
{

	
	private static final long serialVersionUID = 9191989939708640603L;

	private static String classSpacedNamed = "Atmospheric Controller";
	
	
	public AtmosphericController(Location l)
	{
		super(l);
		
		setMaterial("DISPENSER");
		deviceName = classSpacedNamed;
		
		setActionTimer(1);
		
		setOpenable(true);
		
		setStoreForm(true);
		
		setIdlePower(2);
		setActionPower(2);
		
		setUseUI(true);
		
		useAutoSlots();
		useAutoUI();

		
		displayLockedHorizontal = true;
		updateDeviceHeadItem();
		
	}
	
	/**
	 * Zeroing the countdown makes the room scan run on the first action that has a player close
	 * enough.
	 */
	public void postCreate(boolean wasPlaced)
	{
		rebuild = 0;
	}
	
	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Stabilizes a 100 block volume of space.");
		lore.add("- Emits oxygen using gas canisters with oxygen.");
		lore.add("- Will use power to produce heat.");
		lore.add("- Space must be enclosed!");
		lore.add("- Emission occurs from the top of the device!");
		return lore;
	}
	
	/**
	 * Raised by 100 for each canister loaded in action and shown with one decimal in the UI.
	 */
	public double Oxygen = 0;
	
	/**
	 * Lists oxygen, room size (0 when there is no room), heating state and the rebuild countdown,
	 * plus warnings for an unsealed or oversized room.
	 */
	public void updateUI()
	{
		useAutoUI();
		ItemStack info = createInfoIcon();
		TUItems.addLore(info, MineUtil.colon(" Oxygen",TUMaths.roundDouble(Oxygen,1)+""));
		
		int size= 0;
		if(volume != null) size = volume.size();
		TUItems.addLore(info, MineUtil.colon(" Room Size",size+""));
		
		TUItems.addLore(info, MineUtil.colon(" Room Heated",spaceHeated+""));
		
		TUItems.addLore(info, MineUtil.colon(" Next Update",rebuild+""));
		
		if(volume == null)
		{
			TUItems.addLore(info, ChatColor.YELLOW + " Room not enclosed");
		}
		
		if(toLarge)
		{
			TUItems.addLore(info, ChatColor.YELLOW + " Room is to large");
		}
		
		getInventory().setItem(13, info);
	}
	
	/**
	 * Set on each action: true only while a non-empty room exists and the grid has 10 power
	 * available.
	 */
	public boolean spaceHeated = false;
	
	public void action()
	{
		
		if(getGrid() == null) return;
		
		// Each canister adds 100, so refills stop after oxygen passes 900, at most 1000. One
		// canister is used per action, and an empty canister is placed in a free output slot;
		// with none free, the canister waits.
		if(Oxygen <= 900)
		{
			ItemStack gas = getInputStack(MineItems.getGasCanister(Planet.Gas.OXYGEN));
			if(gas != null && getOutputSlot() != -1)
			{
				Oxygen += 100;
				gas.setAmount(gas.getAmount()- 1);
				
	        	getInventory().setItem(getOutputSlot(), MineItems.getIndustrialItem("Empty Gas Canister"));
	        	
				if(MinetorioListener.isPlayerNearbyOPT(getLocation(),6))
				{
		        	getLocationREADONLY().getWorld().playSound(getLocationREADONLY(), Sound.ENTITY_BREEZE_IDLE_AIR, 0.5f, 2f);
				}
			}

		}
		
		// Checks for 10 available power but draws only the action power of 2.
		if(volume != null && volume.size() > 0 && getGrid().hasPower(10))
		{
			getGrid().consumePower(this, getActionPower());
			setConsumingPower(true);

			spaceHeated = true;
		}
		else 
		{
			spaceHeated = false;
		}
		
		
		
		// The countdown moves only with a player within half the chunk view distance. Within 6
		// blocks it drops by 11 per action, so after a reset to 60 the rescan comes after 6
		// actions instead of 60.
		if(MinetorioListener.isPlayerNearbyOPT(getLocation(),MineMain.chunkViewDistance/2))
		{
			rebuild--;
			if(MinetorioListener.isPlayerNearbyOPT(getLocation(),6)) rebuild -= 10;

			if(rebuild <= 0)
			{
				// Old tags are removed before the new scan, so blocks that have left the room lose
				// their MT-STABLE mark.
				if(volume != null)
				for(Location a : volume)
				{
					a.getBlock().removeMetadata("MT-STABLE", MineMain.getPlugin());
				}
				
				// The scan starts from the block above, the emitting face. A null result leaves
				// volume null and nothing tagged.
				volume = getEnclosedAirRegion(getLocation().add(0,1,0));

				if(volume != null)
				for(Location a : volume)
				{
					// The metadata value holds this device, so the owner of a tagged block can be
					// looked up.
					a.getBlock().setMetadata("MT-STABLE", new FixedMetadataValue(MineMain.getPlugin(),this));
				}
				
				rebuild = 60;
				
			}
		}
		
		
		if(getOutputSlot() == -1)
		{
			setFailReason("Missing output slot");
			return;
		}
		

	}

	/**
	 * Removes the MT-STABLE tags from the last scanned room.
	 */
	public void cleanup()
	{
		if(volume != null)
		for(Location a : volume)
		{
			a.getBlock().removeMetadata("MT-STABLE", MineMain.getPlugin());
		}
	}
	
	
	private int rebuild = 0;
	/**
	 * Transient, so the scanned room is not serialized with the device.
	 */
	private transient List<Location> volume = new ArrayList<Location>();
	/**
	 * Set when the flood fill reaches its 500-cell cap and reset at the start of each scan.
	 */
	private boolean toLarge = false;
	
	
	/**
	 * Breadth-first flood over face-adjacent air, starting from startPoint, which is counted even
	 * if it is not air. Non-air neighbours are not marked visited, so a solid block may be
	 * examined again from another side. If visited reaches 500 the room is treated as open:
	 * toLarge is set and null returned. Otherwise every reached location is returned, so a sealed
	 * room holds at most 499 cells.
	 */
	public List<Location> getEnclosedAirRegion(Location startPoint)
	{
		World world = startPoint.getWorld();
		
		if (world == null)
		{
			TUMaths.dm("break 0");
			return null;
		}
		
        Set<Location> visited = new HashSet<>();
        Queue<Location> toCheck = new LinkedList<>();

        visited.add(startPoint);
        toCheck.add(startPoint);
        
        int maxSize = 500;
        toLarge = false;
        
        while (!toCheck.isEmpty())
        {
        	Location current = toCheck.poll();
        
            for (Location neighbor : getAdjacentLocations(current))
            {
                if (visited.contains(neighbor))
                    continue;
               
                Block block = world.getBlockAt(neighbor);
                
                if (block.getType().isAir())
                {
                    visited.add(neighbor);
                    toCheck.add(neighbor);

                    if (visited.size() >= maxSize)
                    {
                    	toLarge = true;
                        return null;
                    }
                }
            }
        }

        // If it escaped without hitting the limit, region is contained
        return new ArrayList<>(visited);
	
	
	}

	/**
	 * Only the six face neighbours, so air that touches only at an edge or corner does not join
	 * the room.
	 */
	private List<Location> getAdjacentLocations(Location loc) 
	{
		List<Location> adj = new ArrayList<>(6);
		adj.add(loc.clone().add(1, 0, 0));
		adj.add(loc.clone().add(-1, 0, 0));
		adj.add(loc.clone().add(0, 1, 0));
		adj.add(loc.clone().add(0, -1, 0));
		adj.add(loc.clone().add(0, 0, 1));
		adj.add(loc.clone().add(0, 0, -1));
		return adj;
	}

		
	/**
	 * Registered in the defense menu; the recipe takes three plastic bars, five steel plates and
	 * one processing unit.
	 */
	public static void addDevice()
	{
		MinetorioListener.deviceClasses.put(classSpacedNamed, AtmosphericController.class);
		
    	ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.DEFENSE, new AtmosphericController(null).getDeviceStack(),false);
    	
    	ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
    	ings.add(MineItems.getIndustrialItem("Plastic Bar",3));
    	ings.add(MineItems.getIndustrialItem("Steel Plate",5));
    	ings.add(MineItems.getIndustrialItem("Processing Unit"));
    	
    	
    	RecipeUtils.addDefaultRecipe(new AtmosphericController(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED,true);
	}

	@Override
	public int getGridScore()
	{
		return 1;
	}
}
