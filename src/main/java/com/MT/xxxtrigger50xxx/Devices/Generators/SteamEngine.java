/*
 * Each action tick, a grid-connected steam engine drains a fixed amount of stored steam and, when
 * enough was stored, adds power to its grid scaled by how many grindstones sit beside it. The
 * smoker's facing is read once and cached so the left and right neighbours can be found. The
 * smoker's result slot shows the stored steam. It is refreshed one tick after construction and on
 * later ticks while a very close player has the inventory open. Smoke particles and sound appear
 * only when players are nearby.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Smoker;
import org.bukkit.block.data.Directional;

public class SteamEngine extends Device {
	
	private static final long	serialVersionUID	= -3929409797254451315L;

	public SteamEngine(Location loc)
	{
		super(loc);
		this.setMaterial("SMOKER");
		this.deviceName = "Steam Engine";
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setGridRange(10);
		this.setStoreForm(false);
		
		this.addLiquidType(LiquidType.STEAM, 100);
		this.setPowerGen(15);

		ArrayList<Integer> slots = new ArrayList<Integer>();
		slots.add(0);
		slots.add(1);
		this.setClickableSlots(slots);
		this.updateDeviceHeadItem();
		if(loc != null) {
			// Delayed by one tick and skipped for a null location, since updateUIIcon reads the
			// block at the device location.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() { public void run() {
				updateUIIcon();
			}},1);
		}
	}

	public ArrayList<String> stackDescription() 
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(ChatColor.RED+"- 5\ud83d\udca8");
		lore.add("- Convert steam into power.");
		lore.add("- Requires steam piping connection.");
		lore.add("- Placing grindstones on the left and right");
		lore.add("- Will increase power efficiency");
		return lore;
	}

	public void updateUI()
	{

	}
	
	/**
	 * Steam consumed per producing tick, and also the threshold below which the UI shows the "Need
	 * more steam!" warning.
	 */
	public static int neededSteam = 5;
	
	/**
	 * Transient, so after deserialisation it is null and is re-read from the smoker's block data
	 * on the next producing tick.
	 */
	private transient BlockFace		faceDir;
	public void action() {

		
		if(this.getGrid() == null) {return;}
		boolean playerNear = MinetorioListener.isPlayerNearbyOPT(this.getLocation(), MineMain.nearDistance);
		boolean playerReallyClose = MinetorioListener.isPlayerNearbyOPT(this.getLocation(), MineMain.closeDistance);
		
		Block block = this.getLocation().getBlock();
		BlockState state;
		if(playerReallyClose && (state = block.getState()) instanceof Smoker) {
			Smoker smoker = (Smoker)state;
			if(smoker.getInventory().getViewers().size() > 0) {
				updateUIIcon();
			}
		}
		// Cleared first so a tick without enough steam reports no production.
		this.setProducingPower(false);

		if(this.getStoredLiquid(LiquidType.STEAM) >= neededSteam) {
			this.removeLiquid(LiquidType.STEAM, neededSteam);
			this.getGrid().logLiquid(LiquidType.STEAM, -neededSteam);
			
			if(faceDir == null) {
				Smoker smoker = (Smoker)block.getState();
				Directional directionalData = (Directional)smoker.getBlockData();
				faceDir = directionalData.getFacing();
			}
			
			// Base efficiency, with 0.33 added per flanking grindstone. With powerGen 15 and no
			// grindstones, (int)(15*0.34) = 5. One grindstone gives 15*0.67 = 10.05, truncated to
			// 10. Two give about 15*1.0 = 15.
			double eff = 0.34;
			this.steamSmoke(block.getLocation(),playerNear);
			if(playerReallyClose) {
				block.getWorld().playSound(block.getLocation(), Sound.BLOCK_SMOKER_SMOKE, 1, 1);
			}
			// Rotating the facing by 90 and 270 degrees gives the two side neighbours.
			if(block.getRelative(TUMaths.rotateBlockFace(faceDir, 90)).getType().equals(Material.GRINDSTONE)) {
				eff += 0.33; 
				this.steamSmoke(block.getRelative(TUMaths.rotateBlockFace(faceDir, 90)).getLocation(),playerNear);
			}
			if(block.getRelative(TUMaths.rotateBlockFace(faceDir, 270)).getType().equals(Material.GRINDSTONE)) {
				eff += 0.33; 
				this.steamSmoke(block.getRelative(TUMaths.rotateBlockFace(faceDir, 270)).getLocation(),playerNear);
			}
			this.getGrid().addPower(this, (int)((this.getPowerGen()*1.0)*eff));
			this.setProducingPower(true);
		}
	}
	
	private void updateUIIcon() 
	{
		Block block = this.getLocationREADONLY().getBlock();
		BlockState state;
		if((state = block.getState()) instanceof Smoker) {
			Smoker smoker = (Smoker)state;
			ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Steam", this.getStoredLiquid(LiquidType.STEAM) + "/" + this.getMaxLiquid(LiquidType.STEAM)));
			if(this.getStoredLiquid(LiquidType.STEAM) < neededSteam) {
				lore.add(ChatColor.RED+" - Need more steam!");
			}
			smoker.getInventory().setResult(TUItems.setModelData(TUItems.createItem(Material.GLASS, MineItems.goldBold()+"Stored Steam", lore), 9528));
		}
	}


	private void steamSmoke(Location loc, boolean playerNear) {
		if(!playerNear) {return;}
		// The passed Location is changed in place and shared by all three scheduled tasks. Each
		// task raises it another 0.33, so puffs appear about 1.33, 1.66 and 1.99 blocks up at
		// delays of 0, 10 and 20 ticks.
		loc.add(0.5,1,0.5);
		for(int i=0; i<3; i++) {
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() { public void run() {
			loc.add(0,0.33,0);
			// A puff is skipped when the block at its current height is solid.
			if(!loc.getBlock().getType().isSolid()) {
				loc.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, loc, 1, 0, 0, 0, 0.00000000001);
			}
		}},10*i);
		}

	}
	
	

}
