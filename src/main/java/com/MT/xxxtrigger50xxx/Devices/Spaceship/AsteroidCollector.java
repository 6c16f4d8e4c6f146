/*
 * Defines a dispenser device that, in the space world, claims a chunk-size resource asteroid from
 * a nearby ship core's incoming set, pulls it toward itself and mines it into its output slot.
 * Each action either searches for a target or works on the claimed one. A claimed asteroid still
 * in transit only gets a particle beam. Once it is within one block, a slice of its stored
 * resource becomes drops, and an iron, diamond or netherite pickaxe from the inputs takes wear.
 * The claim lives in the transient target field, which every branch of action reads and clears.
 * Losing power releases it by unlocking it and sending it off along Z.
 */
package com.MT.xxxtrigger50xxx.Devices.Spaceship;

import com.MT.triggersUtility.Events.TUEvents;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Planets.SpaceObjects.ResourceAsteroid;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class AsteroidCollector extends Device
{
	private static final long serialVersionUID = 7902256251582291258L;
	
	/**
	 * Display name used as deviceName and as the key for the class map and item menu entries in
	 * addDevice.
	 */
	private static String classSpacedNamed = "Asteroid Collector";


	public AsteroidCollector(Location l)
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

		// The facing change runs one tick later through the scheduler, and only for a placed
		// device; the templates built in addDevice pass a null location and skip it.
		if(l != null)
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {public void run(){

    	BlockData bD = getLocation().getBlock().getBlockData();
    	// Turns the block north only when its data allows that face, so the pull point at one
    	// block toward negative Z lies in front of the device.
    	if(bD instanceof Directional d)
    	if(d.getFaces().contains(BlockFace.NORTH))
    	{
    		d.setFacing(BlockFace.NORTH);
    		getLocation().getBlock().setBlockData(d);
    	}
    	}},1);
		
		updateDeviceHeadItem();
		
		displayLockedHorizontal = true;
		lockRotation = true;
	}

	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Used to gather asteroid chunks.");
		lore.add("- Requires iron pickaxes or better!");
		lore.add("- Will always face north when placed.");
		return lore;
	}
	
	/**
	 * Rebuilds the info icon in slot 13 on each call: the claimed asteroid's resource type and
	 * remaining amount, or a scanning notice while none is claimed.
	 */
	public void updateUI()
	{
		useAutoUI();
		ItemStack info = createInfoIcon();
		ArrayList<String> lore = new ArrayList<String>();
		
		
		if(target != null)
		{
			lore.add(" ");
			lore.add(MineItems.whiteBold() + " Asteroid Chunk Info");
			lore.add(" ");
			
			lore.add(MineUtil.colon(" Type",target.getStoredResource().getType().toString()));
			lore.add(MineUtil.colon(" Amount",target.getStoredAmount()+""));
			lore.add(" ");

		}
		else
		{
			lore.add(ChatColor.YELLOW+ " Scanning for chunks...");
		}
		
		TUItems.addLore(info, lore);
		getInventory().setItem(13, info);
	}
	
	public void action()
	{
		if(getGrid() == null) return;
		
		if(getOutputSlot() == -1)
		{
			setFailReason("Missing output slot");
			return;
		}
		
		// Without power any claim is released: the asteroid's destination becomes its current
		// position with Z set to 200, it is unlocked for other collectors, and the field is
		// cleared before the failure is reported.
		if(!getGrid().hasPower(getActionPower()))
		{
			if(target != null)
			{
				Location o = target.getLocation();
				o.setZ(200);
				target.setTargetLocation(o);
				target.setCollectorLocked(false);
				target = null;
			}
			
			setFailReason("Need more power");
			return;
		}
		
		
		// An asteroid removed elsewhere is dropped, so the search below runs again in this same
		// action.
		if(target != null && target.removed) target = null;
		
		if(target == null)
		{
			// Targets are only sought in the space world with a ship core within 100 blocks, whose
			// incoming set is created empty if still null.
			if(getLocationREADONLY().getWorld().getName().equals("MT_world_space") && getCore() != null)
			{
				if(getCore().incomingRoids == null)
				getCore().incomingRoids = new HashSet<ResourceAsteroid>();
				
				// Takes the first asteroid, in the set's iteration order, that is chunk-size, not
				// removed, not claimed by another collector, within 128 blocks by 2D Manhattan
				// distance and at lower Z than the collector. Claiming it locks it and sets its
				// destination half a block in on X and Y and one block back on Z.
				for(ResourceAsteroid r : getCore().incomingRoids)
				{
					if(r.removed) continue;
					if(r.isCollectorLocked()) continue;
					
					if(r.getAsteroidSize().equals(ResourceAsteroid.Size.CHUNK))
					{
						if(TUMaths.get2DManhattanDistance(r.getLocation(), getLocation()) <= 128)
						if(r.getLocation().getZ() < getLocation().getZ())
						{
							target = r;
							target.setCollectorLocked(true);
							target.setTargetLocation(getLocation().add(0.5,0.5,-1));
							break;
						}
					}
				}
			}
		}
		else
		{
			// Power is drawn only while a target is claimed; the search branch consumes nothing.
			getGrid().consumePower(this, getActionPower());
			setConsumingPower(true);
			
			// Within one block of 3D Manhattan distance the asteroid is mined; otherwise it is
			// still approaching and only the beam and sound run.
			if(TUMaths.getManhattanDistance(target.getLocation(), getLocationREADONLY()) <= 1)
			{
				//Take some of the chunk
				
				ItemStack pickaxe = getPickaxe();
				if(pickaxe == null)
				{
					setFailReason("Missing iron or better pickaxe");
					return;
				}
				
				
				// Cloned so that changing the type and amount below leaves the asteroid's own
				// stored stack alone.
				ItemStack sto = target.getStoredResource().clone();
				sto = getDrop(sto);
				
				// Each mining action takes one eighth of the drop's max stack size, capped at what
				// remains: 8 for a 64-stack item, 2 for a 16-stack item. The same amount is
				// charged as pickaxe damage.
				int amt = sto.getType().getMaxStackSize()/8;
				
				if(amt > target.getStoredAmount()) amt = target.getStoredAmount();
				
				sto.setAmount(amt);
				MineUtil.damageItemStack(pickaxe, getLocation(), getInventory(), amt);
				
				
				target.setStoredAmount(target.getStoredAmount()-amt);
				
				// An emptied asteroid is removed and the claim cleared, so the next action
				// searches again.
				if(target.getStoredAmount() <= 0) 
				{
					target.removeObject();
					target = null;
				}

				
				getInventory().setItem(getOutputSlot(), sto);	
				
				if(MinetorioListener.isPlayerNearby2DOPT(getLocation(), 6))
				{
					getLocationREADONLY().getWorld().playSound(getLocationREADONLY(), Sound.BLOCK_STONE_BREAK, 1f, 0.8f);
				}
			}
			else 
			{
				// One part per 10 blocks, at least one, e.g. 45 blocks gives 4 parts and a delay
				// divisor of 12; these feed particle density and speed of the beam.
				int partsOfDistance = Math.max(1, TUMaths.getManhattanDistance(getLocation(), target.getLocation())/10);
				int Modifier = partsOfDistance *3;
				
				if(MinetorioListener.isPlayerNearby2DOPT(getLocation(), MineMain.chunkViewDistance))
				{
					// The beam runs from the asteroid group's centre to half a block in front of
					// the device, with radius 1.5 and 5 turns.
					spawnSpiralCone(target.group.center, getLocation().add(0.5,0.5,-0.5), Particle.COMPOSTER, 1.5, 5, partsOfDistance, Modifier);
					
					// The hum plays only on server seconds divisible by 3 and only with a player
					// within 6 blocks.
					if(TUMaths.isMultipleOf(TUEvents.serverTimeSeconds,3))
						if(MinetorioListener.isPlayerNearby2DOPT(getLocation(),6))
							getLocationREADONLY().getWorld().playSound(getLocationREADONLY(), Sound.BLOCK_BEACON_AMBIENT, 1, 1f);
				}		
			}
		}
	}
	
	/**
	 * Resolves what mining the resource yields. Non-block items are returned as they are. For
	 * blocks, the block 100 below the collector is set to that type for a moment, its drops for an
	 * iron pickaxe are read, and the old type is put back. Only the first drop is returned, or
	 * null when there are none.
	 */
	public ItemStack getDrop(ItemStack i)
	{
		if(!i.getType().isBlock())
			 return i;
				
		
		
				Location copyTo = getLocation().add(0,-100,0);
				Block getDrop = copyTo.getBlock();
				
				Material placed = getDrop.getType();
				
				
				// Passing false skips physics, so the temporary swap does not set off updates in
				// neighbouring blocks.
				getDrop.setType(i.getType(), false);

				ItemStack fakePickaxe = new ItemStack(Material.IRON_PICKAXE);
				
				Collection<ItemStack> collection = getDrop.getDrops(fakePickaxe);
				
				
				getDrop.setType(placed, false);
				
				for(ItemStack item : collection)
				{
					return item;
				}
				

		return null;
	}

	/**
	 * Returns the first input stack, in input order, that is an iron, diamond or netherite
	 * pickaxe.
	 */
	private ItemStack getPickaxe()
	{
		for(ItemStack item : getInputItems())
			if(item.getType().equals(Material.IRON_PICKAXE) || item.getType().equals(Material.DIAMOND_PICKAXE) || item.getType().equals(Material.NETHERITE_PICKAXE))
				return item;
		
		return null;
	}
	
	/**
	 * Transient, so the claim is not serialized with the device.
	 */
	private transient ResourceAsteroid target;
	
	/**
	 * Uses the first Ship Core in the list of devices found within 100 blocks, or null when there
	 * are none.
	 */
	private ShipCore getCore()
	{
		ShipCore sc = null;
		
		ArrayList<Device> sr = Device.getNearbyDevicesByType(getLocation(), 100, "Ship Core");
		if(sr.size() > 0)
			sc = (ShipCore) Device.getNearbyDevicesByType(getLocation(), 100, "Ship Core").get(0);
		
		return sc;
	}
	
	/**
	 * Draws a tapering helix of particles from 'from' to 'to'. The point count is length ×
	 * particlesPerBlock × spirals. Point i sits a fraction t along the line, turned 2π·spirals·t,
	 * at radius maxRadius·(1−t), so the spiral closes at 'to'. Point i is delayed by i/delayModify
	 * ticks. For example, length 20, density 2 and 5 spirals give 200 points; with a modifier of 6
	 * the last one appears about 33 ticks later.
	 */
	public void spawnSpiralCone(Location from, Location to, Particle particle, double maxRadius, int spirals, double particlesPerBlock, double delayModify)
	{
	        World world = from.getWorld();
	        if (world == null) return;

	        Vector direction = to.toVector().subtract(from.toVector());
	        double length = direction.length();
	        direction.normalize();

	        // Pick an arbitrary vector perpendicular to the direction to define a "local x" axis
	        Vector ortho = direction.clone().getCrossProduct(new Vector(0, 1, 0));
	        if (ortho.lengthSquared() == 0) {
	            // direction is parallel to Y; use X as fallback
	            ortho = new Vector(1, 0, 0);
	        }
	        ortho.normalize();

	        // up completes a frame with direction and ortho, so x and y below trace a circle
	        // square to the beam.
	        Vector up = direction.clone().getCrossProduct(ortho).normalize();

	        int points = (int) (length * particlesPerBlock * spirals);

	        for (int i = 0; i <= points; i++)
	        {
	            double t = (double) i / points; // 0 to 1
	            double angle = 2 * Math.PI * spirals * t; // total radians

	            Vector offset = direction.clone().multiply(t * length); // position along line

	            // Circle shrinking with distance: radius = maxRadius * (1 - t)
	            double radius = maxRadius * (1 - t);

	            double x = Math.cos(angle) * radius;
	            double y = Math.sin(angle) * radius;

	            Vector spiralOffset = ortho.clone().multiply(x).add(up.clone().multiply(y));
	            offset.add(spiralOffset);

	            Location loc = from.clone().add(offset);
	            
	            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {public void run(){

		            // A count of 0 with zero offsets and extra places a single still particle at
		            // loc; the final true forces it to show to distant players.
		            world.spawnParticle(particle, loc, 0, 0.0, 0.0, 0.0, 0.0, null, true);
	            
	            }},(long)(i/delayModify));
	        }
	}

    
    
	
	/**
	 * Registers the class under its display name, adds the item to the automation menu and defines
	 * an advanced recipe, using templates built with a null location. Processing Unit ×3 is listed
	 * twice, so the recipe holds two such stacks.
	 */
	public static void addDevice()
	{
		MinetorioListener.deviceClasses.put(classSpacedNamed, AsteroidCollector.class);
		
    	ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.AUTOMATION, new AsteroidCollector(null).getDeviceStack(),false);
    	
    	ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
    	ings.add(MineItems.getIndustrialItem("Processing Unit",3));
    	ings.add(MineItems.getIndustrialItem("Electric Engine Unit",3));
    	ings.add(MineItems.getIndustrialItem("Processing Unit",3));
    	
    	
    	RecipeUtils.addDefaultRecipe(new AsteroidCollector(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED,true);
	}
	
	/**
	 * Weight this device adds to its grid, against 1 for the atmospheric controller.
	 */
	@Override
	public int getGridScore()
	{
		return 3;
	}

}
