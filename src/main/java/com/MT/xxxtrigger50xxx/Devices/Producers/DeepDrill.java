/*
 * Drills a resource zone near its block and turns each powered action into either one resource
 * item in an output slot or a batch of oil in its own tank. action() first pushes stored oil to
 * connected liquid devices through moveOil() and moveLiquids(), then finds the target zone, checks
 * the required liquid, the zone's stock and a pickaxe, and only then extracts. The chosen zone is
 * kept in two forms: rz holds the live object and is transient, while setRZ keeps the zone's file
 * name so action() can find the same zone again after rz is lost. onUIClick() cycles that choice
 * and extraInfoLore() shows it.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Liquids.LiquidUtil;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pipe;
import com.MT.xxxtrigger50xxx.Devices.Liquids.PipeLine;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.ResourceZone;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class DeepDrill extends Device{

	private static final long serialVersionUID = 7571974070728037023L;
	
	/**
	 * Action power 5 is the figure that action() and moveOil() test against the grid and that each
	 * extraction consumes; idle power is 1.
	 */
	public DeepDrill(Location loc) {
		super(loc);
		
		this.setMaterial("ANDESITE_SLAB");
		this.deviceName = "Deep Drill";
		this.setActionTimer(3);
		this.setUseUI(true);
		this.setRefreshInv(false);
		this.setIdlePower(1);
		this.setActionPower(5);

		this.useAutoSlots();
		this.addLiquidType(LiquidType.SULFURIC_ACID, 100);
		this.addLiquidType(LiquidType.LUBRICANT, 100);
		this.addLiquidType(LiquidType.OIL, DeepDrill.oilProduce);
		this.setUsingAutoUI(true);
		this.setPollutionGen(60);
		this.displayLockedHorizontal = true;
		
		this.updateDeviceHeadItem();
	}
	
	/**
	 * The pickaxe and liquid rules described here are enforced by getPicks() and action(), where
	 * uranium zones need sulfuric acid instead of lubricant.
	 */
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This requires iron pickaxe or better to be in the input slots to operate.");
		lore.add("- Requires a lubricant liquid connection to operate.");
		lore.add("- Each resource collected is placed into its own output slot.");
		lore.add("- Resource collected is base on the resource zone.");
		lore.add("- Resource zones are found by using seismic charges.");
		return lore;
	}
	
	public int getGridScore(){
		return 3;
	}
	
	public void updateUI(){
		this.useAutoUI();
	}
	
	private transient Item item = null;
	
	public void visualUpdate(boolean nearbyPlayer){
		this.visualIconUpdate(nearbyPlayer, Material.GOLDEN_PICKAXE, 0.5d);
	}

	public void cleanup(){
		if(item != null)
			this.item.remove();
	}
	
	/**
	 * Amount of required liquid used per mined item or oil fill. The fail text in action() repeats 5
	 * literally, so keep the two in step.
	 */
	public static int neededLiquid = 5;
	/**
	 * Static and non-final, so a changed value only reaches drills whose constructor runs
	 * afterwards, where it is passed to addLiquidType for oil.
	 */
	public static int oilProduce = 500;
	
	/**
	 * Transient, so it is null after a reload; action() rebuilds it from setRZ.
	 */
	private transient ResourceZone rz = null;
	
	public void action(){
		// Nothing runs, not even oil transfer, unless the drill is powered and the grid can supply
		// the action power.
		if(!this.isPowered() || !this.getGrid().hasPower(this.getActionPower())) return;
		
		// Oil leaves the tank before the unloaded-area check below, so output keeps draining even
		// when mining is skipped.
		this.moveOil();
		
		if(MineMain.disableDeepDrillsUnloaded && !MinetorioListener.isPlayerNearbyOPT(this.getLocation(), 128))
			return;
		
		// A cached zone whose isSave() returns false is dropped together with its saved name,
		// which forces the lookup below.
		if(rz != null && !rz.isSave()){
			rz = null;
			this.setRZ = null;
		}
		
		
		// Lookup order is first the zone whose file name matches setRZ, then the nearest zone; a
		// name with no matching zone is cleared so the fallback can replace it.
		if(rz == null){
			if(this.setRZ != null){
				
				for(ResourceZone nearby : ResourceZone.getAllResourceZones())
					if(nearby.getFileName().equals(this.setRZ)){
						rz = nearby;
						break;
					}
				
				if(rz == null)
					this.setRZ = null;
			}
			
			if(rz == null){
				rz = ResourceZone.getNearResourceZone(this.getLocation());
				
				if(rz != null)
					this.setRZ = rz.getFileName();
			}
		}
		
		if(rz != null){
			
			// Uranium zones, meaning any type name containing uranium in any case, need sulfuric
			// acid; all other zones need lubricant.
			LiquidType requiredType = LiquidType.LUBRICANT;
			
			if(rz.getResourceType().toLowerCase().contains("uranium"))
				requiredType = LiquidType.SULFURIC_ACID;
			
			// Checked before stock and pickaxe, so a dry drill reports the missing liquid even
			// when the zone is also empty.
			if(this.getStoredLiquid(requiredType) < DeepDrill.neededLiquid){
				this.setFailReason("Need 5 " + requiredType);
				return;
			}
			
			if(rz.getStoredResource() > 0){
				
				ArrayList<ItemStack> picks = this.getPicks();
				
				if(picks.size() > 0){
					
					// Exact, case-sensitive match on OIL, unlike the uranium test above.
					boolean oil = rz.getResourceType().equals("OIL");
					
					if(!oil){

						// getOutputSlot() gives -1 when no slot is free; the zone is only drawn
						// from after this check, so its stock is not reduced when nothing can be
						// output.
						if(this.getOutputSlot() != -1){
							// Each action takes exactly one unit: 1 from the zone, a stack of 1
							// into the output slot, neededLiquid of the required liquid and one
							// durability hit on a pickaxe.
							rz.extractResource(1);
							
							ItemStack drillStack = rz.getResourceStack(1);
							
							
							this.getInventory().setItem(this.getOutputSlot(),drillStack);
							this.logItem(drillStack);
							
							this.getGrid().consumePower(this, this.getActionPower());
							this.setConsumingPower(true);
							this.removeLiquid(requiredType, DeepDrill.neededLiquid);
							this.getGrid().logLiquid(requiredType, -DeepDrill.neededLiquid);
							
							// Only the first pickaxe in getPicks() order is worn.
							MineUtil.damageItemStack(picks.get(0), this.getLocation(), this.getInventory());
							
							if(TUMaths.isPlayerNearby(this.getLocation(), MineMain.closeDistance)){
								this.getLocation().getBlock().getWorld().playSound(this.getLocation(), Sound.BLOCK_CALCITE_BREAK, 0.5f, 0.8f);
							}
							
						}else
							this.setFailReason("No output slot");

					}else{
						
						// Extracts the free tank space, or what the zone has left if that is less.
						// For example, max 500 with 120 stored gives 380.
						int needed = Math.min(this.getMaxLiquid(LiquidType.OIL) - this.getStoredLiquid(LiquidType.OIL), rz.getStoredResource());
						
						// needed is 0 when the tank is full; that case reports no space and uses
						// no power, liquid or durability.
						if(needed > 0){
							
							rz.extractResource(needed);
							this.addLiquid(LiquidType.OIL, needed);
							
							this.getGrid().consumePower(this, this.getActionPower());
							this.setConsumingPower(true);
							// One oil fill costs the same neededLiquid and pickaxe wear as one
							// mined item, however much oil it moves.
							this.removeLiquid(requiredType, DeepDrill.neededLiquid);
							MineUtil.damageItemStack(picks.get(0), this.getLocation(), this.getInventory());
							
							if(TUMaths.isPlayerNearby(this.getLocation(), MineMain.closeDistance)){
								this.getLocation().getBlock().getWorld().playSound(this.getLocation(), Sound.BLOCK_CALCITE_BREAK, 0.5f, 0.8f);
							}
						}else
							this.setFailReason("No space for liquid output");
						
					}
						
				}else
					this.setFailReason("Iron Pickaxe or better missing");
				
			}else
				this.setFailReason("Resource zone is empty.");
			
		}else
			this.setFailReason("No resource vein found.");
	}
	
	/**
	 * Works only when oil is stored. Neighbouring pipe blocks are checked first, then the grid
	 * must exist and have action power, and the oil is shared among devices connected for oil; the
	 * UI refresh runs only with a player within 8 blocks.
	 */
	private void moveOil(){
		if(this.getStoredLiquid(LiquidType.OIL) <= 0){
			return;
		}
		
		for(Block block : TUMaths.getNearbyBlocks6Sided(this.getLocation().getBlock()))
			PipeLine.pipeLineCheck(block);
		
		if(this.getGrid() == null || !this.getGrid().hasPower(this.getActionPower())){
			return;
		}
		
		boolean playerNear = TUMaths.isPlayerNearby(this.getLocation(), 8.0d);
		
		HashSet<Device> connectedDevice = LiquidUtil.getConnectedDevices(this.getLocation().getBlock(), LiquidType.OIL);
		
		this.moveLiquids(connectedDevice, LiquidType.OIL, playerNear);
		
		if(playerNear){
			this.updateUI();
		}
	}

	@SuppressWarnings("deprecation")
	private ArrayList<ItemStack> getPicks(){
		ArrayList<ItemStack> picks = new ArrayList<ItemStack>();
		for(ItemStack stack : this.getInputItems()){
			if(TUItems.isValid(stack)){
				if((stack.getType().equals(Material.IRON_PICKAXE) || stack.getType().equals(Material.DIAMOND_PICKAXE) || stack.getType().equals(Material.NETHERITE_PICKAXE)))
					picks.add(stack);
			}
		}
		return picks;
	}
	
	/**
	 * Returns every block location in the inclusive box between two corners, in corner1's world,
	 * ordered with x outermost, then y, then z. For corners (0,0,0) and (1,2,1) the result holds
	 * 2*3*2 = 12 locations.
	 */
	public static ArrayList<Location> generateLocationsInArea(Location corner1, Location corner2) {
        ArrayList<Location> locations = new ArrayList<Location>();

        // Determine the min and max coordinates for X, Y, Z
        int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
        int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
        int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
        
        int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
        int maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
        int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

        // Loop through all possible X, Y, Z values within the bounds
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // Create a new Location for each block within the defined area
                    Location loc = new Location(corner1.getWorld(), x, y, z);
                    locations.add(loc);
                }
            }
        }

        return locations;
    }
	
	/**
	 * Not transient, so the chosen zone's file name stays with the device and lets action()
	 * relocate the zone after rz is cleared.
	 */
	private String setRZ = null;
	
	public void onUIClick(InventoryClickEvent event){
		
		// Slot 13 cycles the target through getNearResourceZones(): the zone after the current one
		// is chosen, and when the current one is last the list wraps to its first entry. If rz is
		// not in the list, next never becomes true and the choice stays as it was.
		if(event.getSlot() == 13){
			
			if(rz != null){
			
				boolean next = false;
				
				ArrayList<ResourceZone> zones = ResourceZone.getNearResourceZones(this.getLocation());
				
				for(ResourceZone nearby : zones){
					
					if(next){
						rz = nearby;
						setRZ = nearby.getFileName();
						next = false;
						break;
					}
					
					if(nearby.equals(rz)){
						next = true;
					}
					
				}
				
				if(next && zones.size() > 0){
					rz = zones.get(0);
					setRZ = zones.get(0).getFileName();
				}
				
			}else{
				// With no current zone, the first nearby zone becomes rz.
				ArrayList<ResourceZone> zones = ResourceZone.getNearResourceZones(this.getLocation());
				if(zones.size() != 0)
					rz = zones.get(0);
			}

			
			Player player = (Player) event.getWhoClicked();
			
			player.playSound(player, Sound.UI_BUTTON_CLICK, 1, 1);
			
			this.updateUI();
			
		}
		
	}
	
	/**
	 * Returns no lines until a zone is targeted; otherwise shows the liquid that zone needs, the
	 * oil tank for oil zones, and each nearby zone with its stock, marking the target with >.
	 */
	public ArrayList<String> extraInfoLore(){
		ArrayList<String> lore = new ArrayList<String>();
		
		if(this.rz == null)
			return lore;
		
		if(!this.rz.getResourceType().toLowerCase().contains("uranium")){
		
			lore.add(MineUtil.colon(" Lubricant", (this.getStoredLiquid(LiquidType.LUBRICANT)+"")));
			
			if(this.rz.getResourceType().equals("OIL"))
				lore.add(MineUtil.colon(" Oil", (this.getStoredLiquid(LiquidType.OIL) + "/" + this.getMaxLiquid(LiquidType.OIL))));
			
		}else
			lore.add(MineUtil.colon(" Sulfric Acid", (this.getStoredLiquid(LiquidType.SULFURIC_ACID)+"")));
		
		lore.add(" ");
		
		lore.add(MineItems.whiteBold() + " Mineable Resource Zones");
		
		ArrayList<ResourceZone> zones = ResourceZone.getNearResourceZones(this.getLocation());
		
		// Inside the loop rz is the listed zone and this.rz the drill's target.
		for(ResourceZone rz : zones){
			if(this.rz.equals(rz))
				lore.add(ChatColor.WHITE + "  > " + TUMaths.simplifyNumber(rz.getStoredResource()) + " " + rz.getResourceType());
			else
				lore.add(ChatColor.WHITE + "    " + TUMaths.simplifyNumber(rz.getStoredResource()) + " " + rz.getResourceType());
		}
		
		// The cycling hint appears only when onUIClick() has another zone to move to.
		if(zones.size() > 1){
			lore.add(" ");
			lore.add(ChatColor.YELLOW + "  -> Click to cycle target resource zone");
		}
		
		return lore;
	}
	
	/**
	 * Splits stored liquid by integer division, and each device with space takes the smaller of
	 * that share and its free space. For 500 oil over 3 devices the share is 166; a device missing
	 * 50 takes 50, the other two take 166 each, and 118 stays. Less liquid than devices gives a
	 * share of 0 and nothing moves.
	 */
	private void moveLiquids(HashSet<Device> devices, LiquidType liquidType, boolean playerNear){
		if(devices.size() > 0){
			

			boolean liquidGiven = false;
			int baseLiquidEach = this.getStoredLiquid(liquidType) / devices.size();
			
			if(baseLiquidEach == 0)
				return;
			
			for(Device fillDevice : devices){
				
				if(fillDevice.getStoredLiquid(liquidType) < fillDevice.getMaxLiquid(liquidType)){
				
					liquidGiven = true;
				
					int liquidNeeded = fillDevice.getMaxLiquid(liquidType) - fillDevice.getStoredLiquid(liquidType);
					
					if(liquidNeeded > baseLiquidEach){
					
						fillDevice.addLiquid(liquidType, baseLiquidEach);
						this.removeLiquid(liquidType, baseLiquidEach);
						continue;
					
					}else{
						fillDevice.addLiquid(liquidType, liquidNeeded);
						this.removeLiquid(liquidType, liquidNeeded);
						continue;
					}
					
				}
				
			}
			
			if(playerNear && liquidGiven){
				this.getLocation().getBlock().getWorld().playSound(this.getLocation(), Sound.ITEM_BOTTLE_FILL, 0.5f, 0.8f);
			}
			
			// After any transfer, each adjacent pipe's line is told it carries this liquid and
			// gets a decor tick.
			if(liquidGiven){
				
				for(Block block : TUMaths.getNearbyBlocks6Sided(this.getLocation().getBlock())){
					if(Pipe.isPipe(block)){
						Pipe pipe = (Pipe) block.getMetadata("MT-Pipe").get(0).value();
						pipe.getLine().addLiquidType(liquidType);
						pipe.getLine().decorTickPipeLine();
					}
				}
				
			}
			
		}
	}
	
}
