/*
 * Keeps a square of chunks around the device force-loaded while its power grid can pay for them. A
 * click on the menu's centre item changes the radius, which rebuilds the chunk set. Each action
 * tick then puts plugin chunk tickets on that set and draws 5 power per chunk, or drops the
 * tickets when the grid falls short. The chunk sets are transient, so they are rebuilt from the
 * saved radius when the device comes back from storage.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ChunkLoader extends Device{
	private static final long serialVersionUID = -3929409111254171123L;
	private static String classSpacedNamed = "Chunk Loader";
	
	public ChunkLoader(Location loc) {
		super(loc);
		
		this.setMaterial("WAXED_COPPER_BULB");
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		this.setOpenable(true);
		setStoreForm(false);
		setIdlePower(1);
		setActionPower(0);
		setUseUI(true);
	}
	
	@Override
	public int getGridScore() {
		return 3;
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device can load chunks around it.");
		lore.add("- The radius of chunks is configurable.");
		lore.add("- A higher radius will use more power!");
		return lore;
	}

	/**
	 * Radius runs from 0 to 10, and for non-operators it is also held to the configured maximum. 0
	 * loads nothing, 1 loads only the device's own chunk, and n loads a square of side 2n-1.
	 */
	private int radius = 0;
	
	@Override
	public void updateUI() {
		ArrayList<String> lore = new ArrayList<String>();
		
		// The chunk set is always a square, so its side is the square root of its size: radius 3
		// gives 25 chunks and shows 5x5, radius 0 shows 0x0.
		int range = (int) Math.sqrt(chunks.size());
		lore.add(MineUtil.colon(" Chunk Radius", range+"x"+range));
		lore.add(MineUtil.colon(" Power Needed", ""+powerNeeded()));
		lore.add(MineUtil.colon(" Total Chunks", ""+chunks.size()));
		lore.add(" ");
		lore.add(MineUtil.colon(" "+LocaleUtil.uiText("General_Left_Click"), "Increase Radius"));
		lore.add(MineUtil.colon(" "+LocaleUtil.uiText("General_Right_Click"), "Decrease Radius"));
		if(getFailReason() != null && !getFailReason().equals("None")) {
			lore.add(" ");
			lore.add(" "+ChatColor.RED+getFailReason());
		}
		
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Power Usage", lore);
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		for(int i = 0; i <= 26; i++) {
			if(i != 13) {
				inv.setItem(i, gPane);
			}
		}
	}
	
	/**
	 * Five power per chunk, so 25 chunks need 125.
	 */
	private int powerNeeded() {
		return chunks.size()*5;
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer){
		visualIconUpdate(nearbyPlayer, Material.GRASS_BLOCK, 1);
	}
	
	@Override
	public void action() {
		// Transient fields come back null after deserialization, so the sets are rebuilt from the
		// persisted radius before first use.
		if(this.chunks == null) {
			this.rebuildChunks();
		}
		
		if(getGrid() != null) {
			int powerNeeded = this.powerNeeded();
			if(getGrid().hasPower(powerNeeded)) {
				for(Chunk chunk: this.chunks) {
					// The call returns true only when the plugin did not already hold a ticket on
					// the chunk. Recorded chunks are the ones later released on power loss, on a
					// radius change or on removal.
					if(chunk.addPluginChunkTicket(MineMain.getPlugin())) {
						taggedChunks.add(chunk);
					}
				}
				this.setActionPower(powerNeeded);
				getGrid().consumePower(this, powerNeeded);
				this.setConsumingPower(true);
			}else {
				// Without enough power the tickets are dropped and nothing is consumed, so the
				// chunks may unload.
				for(Chunk chunk : this.taggedChunks) {
					chunk.removePluginChunkTicket(MineMain.getPlugin());
				}
			}
		}
	}
	
	private transient HashSet<Chunk> chunks = new HashSet<Chunk>();
	private transient HashSet<Chunk> taggedChunks = new HashSet<Chunk>();
	private void rebuildChunks() {
		if(this.chunks == null) {
			this.chunks = new HashSet<Chunk>();
		}
		
		if(this.taggedChunks == null) {
			this.taggedChunks = new HashSet<Chunk>();
		}
		
		// Old tickets go first, so after a shrink the chunks outside the new square are no longer
		// held.
		if(taggedChunks.size() > 0) {
			for(Chunk chunk : this.taggedChunks) {
				chunk.removePluginChunkTicket(MineMain.getPlugin());
			}
		}
		
		this.chunks.clear();
		this.taggedChunks.clear();
		
		// r is the square's half-width: radius 3 gives r = 2, chunks x-2..x+2 by z-2..z+2, 25 in
		// all.
		int r = this.radius-1;
		if(r == -1) {
			return;
		}
		Chunk chunk = this.getLocation().getChunk();
		World world = chunk.getWorld();
		if(r != 0) {
			for(int x = chunk.getX()-r; x <= chunk.getX()+r; x++) {
				for(int z = chunk.getZ()-r; z <= chunk.getZ()+r; z++) {
					this.chunks.add(world.getChunkAt(x, z));
				}
			}
		}else {
			chunks.add(world.getChunkAt(chunk.getX(), chunk.getZ()));
		}
	}
	
	@Override
	public void onDeviceRemove() {
		if(this.taggedChunks != null){
			for(Chunk chunk : this.taggedChunks) {
				chunk.removePluginChunkTicket(MineMain.getPlugin());
			}
		}
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event) {
		// Only the centre item reacts. The cap of 10 is applied first, then the configured limit
		// for non-operators.
		if(event.getSlot() == 13) {
			if(event.isLeftClick()) {
				radius +=1;
				if(radius > 10) {
					radius = 10;
				}
				
				if(event.getWhoClicked().isOp() == false) {
					if(radius > MineMain.maxChunkLoaderRadius){
						radius = MineMain.maxChunkLoaderRadius;
					}
				}
			}
			
			if(event.isRightClick()) {
				radius -= 1;
				if(radius < 0) {
					radius = 0;
				}
			}
			// The set is rebuilt at once, but new tickets are only added on the next action tick.
			this.rebuildChunks();
			this.updateUI();
		}
	}
	
	/**
	 * Registers the class by its spaced name, lists it under automation and adds a recipe of 3
	 * blackstone, 4 quartz blocks and 2 obsidian. The null-location instances only supply the item
	 * stack.
	 */
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, ChunkLoader.class);
		
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.AUTOMATION, new ChunkLoader(null).getDeviceStack(), false);
		
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		
		ings.add(new ItemStack(Material.BLACKSTONE, 3));
		ings.add(new ItemStack(Material.QUARTZ_BLOCK, 4));
		ings.add(new ItemStack(Material.OBSIDIAN, 2));
		
		RecipeUtils.addDefaultRecipe(new ChunkLoader(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
	}
}
