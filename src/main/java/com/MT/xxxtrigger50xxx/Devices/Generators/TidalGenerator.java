/*
 * Each action tick, a tidal generator computes power and adds it to its grid. Both side blocks
 * must hold water, and the base output is multiplied by iron trapdoors on the sides, the counted
 * water volume, the biome, crowding from other tidal generators and a time-of-day tidal curve
 * scaled by the planet. Costly checks (water state, crowding count, water volume) refresh only
 * while a player is within the distant range. Otherwise values cached from earlier ticks are
 * reused. The last factors are kept in fields so updateUI can show each multiplier in a 27-slot
 * menu, and addDevice registers the class, its menu stack and its recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Planets.Planet;
import com.MT.xxxtrigger50xxx.Planets.PlanetHandler;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Smoker;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TidalGenerator extends Device 
{

	static final int load = 0;
	private static final long serialVersionUID = -3929409111254451315L;

	public TidalGenerator(Location loc) 
	{
		super(loc);
		this.setMaterial("SMOKER");
		this.deviceName = "Tidal Generator";
		this.setActionTimer(2);
		this.setOpenable(true);
		this.setGridRange(10);
		this.setStoreForm(false);
		this.setPowerGen(10);
		this.setUseUI(true);
		this.setDeviceCrowding(true);
		this.crowdingDistance = 15;
		// Initial water count so output is scaled before the first rescan. requiredWater is
		// static, so it is already set when the constructor runs.
		this.waterSize = Pump.calculateLiquidBlocks(loc, requiredWater, Material.WATER, 5);
	}

	public ArrayList<String> stackDescription() 
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Needs water on left and right side");
		lore.add("- Place iron trapdoors on the left and right");
		lore.add("- Works best in oceans & well in rivers.");
		lore.add("- Generates the most power at midnight and midday.");
		return lore;
	}

	private int waterSize = 0;
	/**
	 * Last power added to the grid, shown by updateUI as production against powerGen.
	 */
	private int lastPower = 0;

	public void updateUI() 
	{
		ArrayList<String> lore = TUItems.basicLore(ChatColor.GOLD+" Production:"+ChatColor.WHITE+" "+lastPower+MineItems.getEnergyIcon()+"/"+this.getPowerGen()+MineItems.getEnergyIcon());	
		// Colour thresholds: 80% or more is green, 31–50% yellow, 30% or less red, and 51–79%
		// white. For example, 25% shows red.
		int tidalLevel = (int)((getTidalLevel(lastWorld))*100);
		ChatColor color = ChatColor.WHITE;
		if(tidalLevel >= 80) {color = ChatColor.GREEN;}
		if(tidalLevel <= 50) {color = ChatColor.YELLOW;}
		if(tidalLevel <= 30) {color = ChatColor.RED;}
		lore.add(MineUtil.colon(" Tidal Level", color+""+tidalLevel+"%"));
		if(!isFlooded) {
			lore.add(ChatColor.RED+" - Missing water on left or right side "+ChatColor.BOLD+"x0.0\u26a1");
		}
		if(waterSize < requiredWater) {
			// Shows the water ratio, for example 30/50 shows x0.6.
			lore.add(ChatColor.YELLOW+" - Small water source "+ChatColor.BOLD+"x"+TUMaths.roundDouble((waterSize/(requiredWater*1.0)),2)+"\u26a1");
		}
		if(lastEff != 1) {
			lore.add(ChatColor.YELLOW+" - Missing trapdoor "+ChatColor.BOLD+"x"+lastEff+"\u26a1");
		}
		if(lastTidalLoss > 0) {
			double conv = 1-lastTidalLoss;
			lore.add(ChatColor.YELLOW+" - Tidal device crowding "+ChatColor.BOLD+"x"+TUMaths.roundDouble(conv,2)+"\u26a1");
		}
		if(biome != null) {
			// A penalty is shown when the biome name lacks OCEAN or contains SHORE. RIVER or SHORE
			// shows x0.8, any other biome x0.5.
			if(!biome.toString().contains("OCEAN") || biome.toString().contains("SHORE")) {
				if(biome.toString().contains("RIVER") || biome.toString().contains("SHORE")) {
					lore.add(ChatColor.YELLOW+" - River Penalty "+ChatColor.BOLD+"x0.8\u26a1");
				} else {
					lore.add(ChatColor.YELLOW+" - Still Water Penalty "+ChatColor.BOLD+"x0.5\u26a1");
				}
			}
		}

		
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Power Generation", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		Inventory inv = this.getInventory();
		// Slot 13 holds the stats item and every other slot 0–26 is filled with gold panes, so the
		// inventory must have at least 27 slots.
		inv.setItem(13,powerStack);
		ItemStack gPane = MainMenu.createGoldPane();
		for(int i=0; i<=26; i++) {
			if(i != 13) {
				inv.setItem(i, gPane);
			}
		}		
	}

	/**
	 * Water count that gives full output. Smaller counts scale power by waterSize/requiredWater.
	 */
	private static int requiredWater = 50;
	private transient Biome biome;
	
	private transient BlockFace faceDir;
	/**
	 * Transient and false after load, so it stays false until a player within the distant range
	 * triggers a recheck.
	 */
	private transient boolean isFlooded = false;
	private double lastEff = 0;
	private double lastTidalLoss = 0;
	private int lastTidalCount = 0;
	/**
	 * Countdown, decremented only on player-near ticks. The water volume is recounted when it
	 * reaches zero, then reset to 30.
	 */
	private int rescan = 0;
	public void action() {
		// Cached so updateUI can compute the tidal level without reading the location.
		if(lastWorld == null) {lastWorld = this.getLocation().getWorld();}
		if(this.getGrid() == null) {return;}
		Block block = this.getLocation().getBlock();
		this.setProducingPower(false);
		
		// Facing and biome are transient and re-read from the block on the first action after
		// load.
		if(faceDir == null) {
			Smoker smoker = (Smoker)block.getState();
			Directional directionalData = (Directional)smoker.getBlockData();
			faceDir = directionalData.getFacing();
			biome = block.getBiome();
		}
		boolean isPlayerNear = TUMaths.isPlayerNearby(block.getLocation(), MineMain.distantDistance);

		Block leftBlock = block.getRelative(TUMaths.rotateBlockFace(faceDir, 90));
		Block rightBlock = block.getRelative(TUMaths.rotateBlockFace(faceDir, 270));

		if(isPlayerNear) {
			isFlooded = (isBlockWaterlogged(leftBlock) && isBlockWaterlogged(rightBlock));
		}
		// Returns after production was cleared, so a dry generator adds nothing and reports not
		// producing.
		if(!isFlooded) {return;}
		
		double eff = 0.34;
		// Trapdoors are rechecked only within 8 blocks. Otherwise the previous efficiency is
		// reused, which starts at 0 and so yields zero output until a player comes that close.
		if(MinetorioListener.isPlayerNearbyOPT(this.getLocation(), 8)) {
			if(leftBlock.getType().equals(Material.IRON_TRAPDOOR)) {
				eff += 0.33;
				if(isPlayerNear) {
					// Opens the trapdoor and closes it 30 ticks later as a visual cue.
					setTrapdoorState(leftBlock, true);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() { public void run() {
						setTrapdoorState(leftBlock, false);
					}}, 30);
				}
			}
			if(rightBlock.getType().equals(Material.IRON_TRAPDOOR)) {
				eff += 0.33;
				if(isPlayerNear) {
					setTrapdoorState(rightBlock, true);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() { public void run() {
						setTrapdoorState(rightBlock, false);
					}}, 30);
				}
			}
		} else {
			eff = lastEff;
		}
		if(isPlayerNear) {
			// Subtracts one, which treats this generator as included in the search result.
			lastTidalCount = Device.getNearbyDevicesByType(this.getLocation(), crowdingDistance, "Tidal Generator").size()-1;
			rescan--;
			if(rescan <= 0) {
				waterSize = Pump.calculateLiquidBlocks(getLocation(), requiredWater, Material.WATER, 5);
				rescan = 30;
			}
		}
		double tidalLoss = 0;
		if(lastTidalCount > 0) {
			// Each neighbour costs 10%, capped at 100%, so 3 neighbours give x0.7 and 10 or more
			// give zero output.
			tidalLoss = lastTidalCount*0.1;
			if(tidalLoss > 1) {tidalLoss = 1;}
		}
		lastTidalLoss = tidalLoss;
		lastEff = eff;
		// Each step truncates to int. For example, powerGen 10 with two trapdoors gives 10. A full
		// 50 water keeps 10, and a river biome makes it 8. Two neighbours give 8-1.6 = 6.4, so 6,
		// and a tidal level of 0.5 gives 3.
		int powerGen = (int)((this.getPowerGen()*1.0)*eff);
		powerGen = (int)(powerGen*(waterSize/(requiredWater*1.0)));
		if(!biome.toString().contains("OCEAN")) {
			if(biome.toString().contains("RIVER") || biome.toString().contains("SHORE")) {
				powerGen = (int)(powerGen*0.8);
			} else {
				powerGen = (int)(powerGen*0.5);
			}
		}
		powerGen = (int)(powerGen-(powerGen*tidalLoss));
		// Tidal curve from the cached world, multiplied by the planet's tidal factor when the
		// world belongs to a planet.
		double tidalLevel = planetAdjustment(getTidalLevel(lastWorld));
		powerGen = (int)(powerGen*tidalLevel);
		lastPower = powerGen;
		this.getGrid().addPower(this, powerGen);
		this.setProducingPower(true);
		
	}
	
	public double planetAdjustment(double tidalLevel) 
	{
		Planet planet = PlanetHandler.getPlanetByWorld(this.getLocationREADONLY().getWorld().getName());
		if(planet != null) {
			return tidalLevel*planet.getTidalLevels();
		} else {
			return tidalLevel;
		}
	}
	
	private transient World lastWorld;
	/**
	 * Triangle wave over one day: 0 at times 0 and 12000, and 1 at 6000 (midday) and 18000
	 * (midnight). For example, time 3000 or 21000 gives 0.5. A null world gives full level 1.
	 */
	public double getTidalLevel(World world) {
		if(world == null) {return 1;}
	    long time = world.getTime();
	    time = time % 24000;
	    
	    if (time >= 0 && time < 6000) {
	        return time / 6000.0;
	    } else if (time >= 6000 && time < 12000) {
	        return 1 - ((time - 6000) / 6000.0);
	    } else if (time >= 12000 && time < 18000) {
	        return (time - 12000) / 6000.0;
	    } else {
	        return 1 - ((time - 18000) / 6000.0);
	    }
	}

	private static void setTrapdoorState(Block block, boolean open) 
	{
        // Only iron trapdoors are touched, so a delayed close does nothing if the block was
        // replaced meanwhile.
        if (block.getType() == Material.IRON_TRAPDOOR) {
            Openable openable = (Openable) block.getBlockData();
            openable.setOpen(open);
            block.setBlockData(openable);
        }
    }
	
	public static boolean isBlockWaterlogged(Block block) 
	{
        // A plain water block counts, and so does any block whose data is waterlogged.
        if(block.getType().equals(Material.WATER)) {return true;}
		// Check if the block data is an instance of Waterlogged
        BlockData blockData = block.getBlockData();
        if (blockData instanceof Waterlogged) {
            Waterlogged waterlogged = (Waterlogged) blockData;
            return waterlogged.isWaterlogged();
        }

        return false;
    }

	public static void addDevice() 
	{
		// The name matches the type string used for the crowding lookup in action.
		MinetorioListener.deviceClasses.put("Tidal Generator", TidalGenerator.class);

		// Prototype instances are built with a null location only to obtain the device item stack.
		ItemMenu.registerDeviceStack("Tidal Generator", ItemMenu.Category.POWER, new TidalGenerator(null).getDeviceStack(), true);
		
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(new ItemStack(Material.SMOOTH_STONE));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));
		RecipeUtils.addDefaultRecipe(new TidalGenerator(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
	}

}
