/*
 * Lets a powered device breed nearby animals from food placed in its input slots. On each action
 * it scans the entities in a cube of range 5 around itself. For each adult animal without the "Fed
 * Tag" metadata, it feeds the first input stack that animal accepts as a breed item. Feeding uses
 * one item and action power, puts the animal into love mode, and tags it until a delayed task
 * clears the tag. Animals it could not feed produce "Missing ... food!" lines in needs, which
 * updateUI shows on the info icon in slot 13.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class AutoBreeder extends Device
{
	private static final long serialVersionUID = 7571974070728037017L;

	public AutoBreeder(Location loc)
	{
		super(loc);
		
		setMaterial("CHERRY_SLAB");
		
		deviceName = "Auto Breeder";
		
		setActionTimer(5);
		
		setGridRange(5);
		
		setUseUI(true);
		
		setRefreshInv(false);

		setIdlePower(1);
		setActionPower(5);
		
		useAutoSlots();

		setPollutionGen(5);
		
	}

	// Additional Info
	
	@Override
	public ArrayList<String> stackDescription() 
	{
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add("- Will feed nearby animals food for them to breed.");
		lore.add("- This requires a wheat or seeds in the input slots to operate.");
		lore.add("- This only works while animals are loaded nearby.");
		lore.add("- Range is limited to a 10x10x10 area.");
		
		return lore;
	}
	

	// -------------------------------------------------------------------------------------------
	//										UI UPDATE
	// -------------------------------------------------------------------------------------------
	

	@Override
	public void updateUI() 
	{
		useAutoUI();
		
		
		// needs is transient, so it can be null after Java deserialization until the next action()
		// assigns it.
		if(needs != null && needs.size() > 0)
		{
			ItemStack stack = createInfoIcon();	
			
			ArrayList<String> lore = new ArrayList<String>();
			
			lore.add(" ");
			
			for(String need : needs)
			{
				lore.add(" " + ChatColor.YELLOW + need);
			}
			
			TUItems.addLore(stack, lore);
			
			
			// The icon is written only when something is missing; otherwise slot 13 keeps whatever
			// useAutoUI put there.
			getInventory().setItem(13, stack);
			
		}
	}
	
	// -------------------------------------------------------------------------------------------
	//											UPDATE
	// -------------------------------------------------------------------------------------------
	
	@Override
	public void visualUpdate(boolean nearbyPlayer)
	{
		visualIconUpdate(nearbyPlayer, Material.WHEAT, 0.5);  
	}

	private transient Item item = null;
	
	@Override
	public void cleanup() 
	{
		if(item != null)
		{
			item.remove();
		}
	}
	
	// -------------------------------------------------------------------------------------------
	//											ACTIONS
	// -------------------------------------------------------------------------------------------
	
	private transient HashSet<String> needs = new HashSet<String>();
	
	@Override
	public void action()
	{
		if(isPowered())
		{
			boolean playSound = false;
			
			// Two radii are used: the distant one decides whether any work happens, and the near
			// one only decides whether particles and the sound are shown.
			boolean playerNear = TUMaths.isPlayerNearby(getLocation(), MineMain.distantDistance);
			
			boolean playerVeryNear = TUMaths.isPlayerNearby(getLocation(), MineMain.nearDistance);
			
			// -------------------------------------------------------------------------------------------
			// 											LOAD CHECK
			// -------------------------------------------------------------------------------------------
			
			if(!playerNear) return;
			
			boolean hasAnimals = false;
			
			boolean fedAnything = false;
			
			ArrayList<ItemStack> feedItems = getInputItems(); 
			
			HashSet<String> couldntFeed = new HashSet<String>(); 
			
			boolean hadCooldownAnimal = false;
			
			// The power check runs before every entity, so a grid that runs dry partway through
			// leaves the remaining animals unfed this pass.
			for(Entity entity : MineUtil.getEntitiesInCubeRange(getLocation(), 5))
			{
				// stop once the grid can't pay for another feed
				if(!getGrid().hasPower(getActionPower()))
				{
					break;
				}
				
				if(!(entity instanceof Ageable))
				{
					continue;
				}
				
				// This is set for any Ageable, babies included, so "No Animals Nearby" appears
				// only when no Ageable entity at all is in range.
				hasAnimals = true;
				
				Ageable ageable = (Ageable) entity;
				
				if(!ageable.isAdult())
				{
					continue;
				}
				
				if(entity instanceof Animals)
				{
					Animals animal = (Animals) entity;
					
					// Tagged animals are skipped but recorded, which lets the "Animals on feed
					// cooldown" reason be chosen below.
					if(entity.hasMetadata("Fed Tag"))
					{
						hadCooldownAnimal = true;
						continue;
					}
							
					boolean fed = false;
					
					for(ItemStack feedStack : feedItems)
					{
						if(!animal.isBreedItem(feedStack))
						{
							continue;
						}
						
						fed = true;
						
						// tag the animal so it isn't fed again until the delayed task clears the tag
						entity.setMetadata("Fed Tag", new FixedMetadataValue(MineMain.getPlugin(), "Fed Tag"));
						// The tag is cleared after 6000 ticks, which is five minutes at the
						// nominal 20 ticks per second. This is the per-animal feed cooldown.
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable()
						{

							@Override
							public void run()
							{
								// If the animal died before the delay ran, its tag is left as it
								// is.
								if(entity == null || entity.isDead())
								{
									return;
								}
								
								entity.removeMetadata("Fed Tag", MineMain.getPlugin());
								
							}
							
						}, 6000L);
						
						if(playerVeryNear)
						{
							MineUtil.spawnParticleLine
							(
								TUMaths.centerLocation(getLocation(), 0.8),
								animal.getEyeLocation(), 
								MineMain.version.getDrippingLavaParticle(), 
								1, 
								0.5
							);
								
							playSound = true;
						}
						
						getGrid().consumePower(this, getActionPower());
						
						setConsumingPower(true);
						
						logItem(feedStack, -1);
						
						// One item is taken from the real inventory.
						TUMaths.removeStackAmount(getInventory(), feedStack, 1);
						// The amount on the stack in feedItems is lowered too, so later animals in
						// this same pass see the reduced count.
						feedStack.setAmount(feedStack.getAmount() - 1);
						
						// 600 ticks of love mode, 30 seconds at the nominal tick rate.
						animal.setLoveModeTicks(600);
						fedAnything = true;
						
						// Each animal takes at most one item per pass.
						break;
					}
					
					if(!fed)
					{
						// Because couldntFeed is a set, ten unfed animals of the same type give
						// one line, not ten.
						couldntFeed.add("Missing " + TUMaths.capitalize(entity.getType().toString().toLowerCase()) + " food!");
					}
					
				}
				
			}
			
			// Each pass replaces the list, so a message disappears once the food arrives or the
			// animal leaves range.
			needs = couldntFeed;
			
			if(playSound && playerVeryNear)
			{
				getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_ITEM_PICKUP, 1.0f, 1.0f);
			}
			
			if(!hasAnimals)
			{
				setFailReason("No Animals Nearby");
				
				spawnInactiveParticles();
			}
			else if(!fedAnything && hadCooldownAnimal)
			{
				setFailReason("Animals on feed cooldown");
				
				spawnInactiveParticles();
			}

		}
	}

}
