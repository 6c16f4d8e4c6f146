/*
 * Builds, names, registers and displays the plugin's assembler recipes, all kept in the static
 * MTRecipe.allRecipes map keyed by recipe ID. Startup code registers the built-in recipes through
 * addDefaultDeviceRecipes and addDefaultRecipe, and addCrudeRecipe adds a shaped Bukkit recipe for
 * the crude assembler itself. Two chest-style interfaces read that map. The recipe selector lets a
 * player pick the recipe a device should craft and marks the ones that permissions or technology
 * keep locked. The recipe viewer pages through recipes in a 3x3 list, shows the ingredients of the
 * chosen one in a 3x3 grid, and lets operators in edit mode change a recipe's ingredients and
 * crafting device, delete it or add one. Per-player page, filter and show-locked choices live in
 * static maps keyed by player UUID, so they carry over when the viewer is reopened.
 */
package com.MT.xxxtrigger50xxx.Recipes;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.BatteryMonitor;
import com.MT.xxxtrigger50xxx.Devices.Defense.AdvancedBowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.BiterDetector;
import com.MT.xxxtrigger50xxx.Devices.Defense.BowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.FloodLight;
import com.MT.xxxtrigger50xxx.Devices.Defense.LaserTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.MineLayer;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.CrankGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.LightningGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.MoonlightPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.PetroleumEngine;
import com.MT.xxxtrigger50xxx.Devices.Generators.SolarPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.SteamEngine;
import com.MT.xxxtrigger50xxx.Devices.Liquids.BarrelPump;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Boiler;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AutoTimer;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.CrudeAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crusher;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Incinerator;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Infuser;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.OilRefinery;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Sifter;
import com.MT.xxxtrigger50xxx.Devices.OverDriver;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.PowerPylonMk2;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoBreaker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoBreeder;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoButcher;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCollector;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoHarvester;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoLogger;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMilker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlanter;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlucker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoShearer;
import com.MT.xxxtrigger50xxx.Devices.Producers.Blueprinter;
import com.MT.xxxtrigger50xxx.Devices.Producers.DeepDrill;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricFurnace;
import com.MT.xxxtrigger50xxx.Devices.Transport.Elevator;
import com.MT.xxxtrigger50xxx.Devices.Transport.HumanTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.ItemTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.ProviderChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.RequesterChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.Roboport;
import com.MT.xxxtrigger50xxx.Devices.Transport.TrainStation;
import com.MT.xxxtrigger50xxx.Devices.Utility.ProductionMonitor;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/**
 * Static helpers only. Each menu is rebuilt from scratch on every open, and the buttons reopen the
 * viewer rather than editing it in place, so per-player choices must sit in the static maps below
 * to survive a reopen.
 */
public class RecipeUtils {
	
	/**
	 * Last viewer page per player. The scroll buttons write it, and openRecipeViewer reads it back
	 * unless a specific recipe is being forced into view.
	 */
	private static HashMap<UUID, Integer> recipePage = new HashMap<UUID, Integer>();
	/**
	 * Filter chosen with the viewer's filter button, stored per player. The filter also travels as
	 * a parameter on each reopen.
	 */
	private static HashMap<UUID, MTRecipe.RecipeType> recipeFilter = new HashMap<UUID, MTRecipe.RecipeType>();
	
	/**
	 * Only the key's presence matters: a UUID in this map means that player asked to see recipes
	 * whose technology they lack. The Boolean value is never read.
	 */
	private static HashMap<UUID, Boolean> showLocked = new HashMap<UUID, Boolean>();
	
 	/**
 	 * Iterates a copy from getAllRecipeData, so removeRecipeData can drop entries from
 	 * MTRecipe.allRecipes without upsetting the loop.
 	 */
 	public static void wipeRecipeData() {
		
		for (MTRecipe data : getAllRecipeData()) {
			
			data.removeRecipeData();
			
		}
		
	}
	
	/**
	 * Builds an ID of the form Name_N, where N is one more than the highest numeric suffix on any
	 * existing ID that contains Name. With IDs Iron_Plate_1 and Iron_Plate_3 present, "Iron Plate"
	 * yields Iron_Plate_4, and with neither present it yields Iron_Plate_1.
	 */
	public static String getNewRecipeName(ItemStack craft) {
		
		// Falls back in order from the display name to the item name to the material constant.
		// Colour codes are stripped at each step so they never reach the ID.
		String name = ChatColor.stripColor(craft.getItemMeta().getDisplayName());
		
		if (name.length() == 0 ) {
			
			name =  ChatColor.stripColor(craft.getItemMeta().getItemName());
			
		}
		
		if (name.length() == 0 ) {
			
			name =  ChatColor.stripColor(craft.getType().toString());
			
		}
		
		// Spaces become underscores because the suffix is later found by splitting on "_".
		name = name.replace(" ", "_");
		
		int highest = 1;
		
		// Iterates a snapshot of the keys. The match is a substring match, so an ID like
		// Big_Iron_Plate_7 also raises the count for Iron_Plate to 8.
		for (String recipeID : new ArrayList<String>(MTRecipe.allRecipes.keySet())) {
			
			if (recipeID.contains(name)) {
				
				// Takes the last underscore-separated token. For default_Iron_Plate_BASIC this is
				// BASIC, which fails the digit check below and is ignored.
				String str = recipeID.split("_")[recipeID.split("_").length - 1];
				
				if (TUMaths.containsOnlyNumber(str)) {
					
					int val = Integer.valueOf(str);
					
					if (val >= highest) {
						
						highest = val + 1;
						
					}					
					
				}
				
			}
			
		}
		
		return name + "_" + highest;
		
	}
	
	/**
	 * Compares against the ID stored inside each recipe rather than the map key. addDefaultRecipe
	 * uses it to decide between creating a recipe and possibly updating the existing one.
	 */
	private static boolean recipeExists(String recipeID) {
		
		for (MTRecipe recipe : getAllRecipeData()) {
			
			if (recipe.getRecipeID().equals(recipeID)) {
				
				return true;
				
			}
			
		}
		
		return false;
		
	}
	
	/**
	 * Direct map lookup by ID. Returns null for an unknown ID.
	 */
	public static MTRecipe getRecipe(String recipeID) {
		
		return MTRecipe.allRecipes.get(recipeID);
		
	}
	
	/**
	 * Returns the first registered recipe whose result is similar to the stack
	 * (ItemStack.isSimilar ignores amount), or null. The order follows the map's iteration order,
	 * so with several matching recipes which one wins is not fixed. The viewer's ingredient slots
	 * use this to jump to an ingredient's own recipe.
	 */
	public static MTRecipe getFirstRecipe(ItemStack targetCraft) {
		
		for (MTRecipe recipe : getAllRecipeData()) {
			
			if (recipe.getResult().isSimilar(targetCraft)) {
				
				return recipe;
				
			}
			
		}
		
		return null;
		
	}
	
	/**
	 * Returns a new list each call, so callers can remove from it or loop over it while the
	 * underlying map changes.
	 */
	public static ArrayList<MTRecipe> getAllRecipeData() {
		
		return new ArrayList<MTRecipe>(MTRecipe.allRecipes.values());
		
	}
	
	/**
	 * Keeps recipes whose type equals the requested type, and when freeOnly is true also drops
	 * premium ones. The type must not be null, because equals is called on it.
	 */
	public static ArrayList<MTRecipe> getAllRecipeData( MTRecipe.RecipeType type,  boolean freeOnly){
		ArrayList<MTRecipe> recipes = new ArrayList<MTRecipe>();
		for (MTRecipe data : getAllRecipeData()) {
			
			if (freeOnly == true && data.isPremiumRecipe()) {
				continue;
				}
			
			if(type.equals(data.getType())) {
				recipes.add(data);
				
						}
			
		}
		
		return recipes;
		
	}
	
	/**
	 * Looks up the permission an assembler demands for a given result. Config entries take the
	 * form assembler:item:permission, for example "A:Iron Plate:perm.node" for assembler "A" and
	 * result "Iron Plate". Entries that do not split into exactly three parts are skipped, and the
	 * first full match returns its third part. Null means no permission applies.
	 */
	private static String neededAssemblerPermission(String currentAssembler, String nameOrMaterial) {
		
		if (MineMain.assemblerPermissions.size() == 0) { return null;}
		for (String entry : MineMain.assemblerPermissions) {
			
			if (entry.split(":").length != 3) {continue;}
			if (entry.split(":")[0].equals(currentAssembler) == false) { continue;}
			if (entry.split(":")[1].equals(nameOrMaterial) == false) { continue;}
			
			return entry.split(":")[2];
			
		}
		
		return null;
		
	}
	
	/**
	 * Opens a six-row scrolling menu of every recipe of the requested type. Slot 0 of the list is
	 * a Clear Recipe entry, followed by unlocked recipes and then locked ones. Clicking an
	 * unlocked entry sets it on a CrudeAssembler and returns the player to the device's inventory.
	 */
	public static void openRecipeSelector(Player player, Device from, MTRecipe.RecipeType req) {

		ItemStack pane = MainMenu.createGoldPane();
		// Per-player progress, used below to test which technologies the player has unlocked.
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
		
		// In the free edition premium recipes are filtered out here, so they never appear in the
		// selector.
		ArrayList<MTRecipe> dataList = RecipeUtils.getAllRecipeData(req, MineMain.isFree);
		
		ArrayList<MTRecipe> unlocked = new ArrayList<MTRecipe>();
		ArrayList<MTRecipe> locked = new ArrayList<MTRecipe>();
		ArrayList<MTRecipe> joinedList = new ArrayList<MTRecipe>();
		
		HashMap<MTRecipe, String> permLocked = new HashMap<MTRecipe, String>();
		HashMap<MTRecipe, String> techLocked = new HashMap<MTRecipe, String>();
		
		// With technology disabled, every recipe of the type counts as unlocked and no permission
		// check runs.
		if (MineMain.useTechnology) {
			
			for (MTRecipe rd : dataList) {
				
				ItemStack result = rd.getResult();
				// The permission key is the display name when one exists, otherwise the material
				// constant. An unnamed vanilla result is therefore configured by its material,
				// such as GUNPOWDER.
				String lookup = result.getType().toString();
				if (result.getItemMeta().hasDisplayName()) {
					lookup = ChatColor.stripColor(result.getItemMeta().getDisplayName());
				}

				boolean permit = true;
				// A permission-locked recipe goes into locked right away. The technology checks
				// below then add it to unlocked only when permit is true, so it never lands in
				// both lists.
				String permNeeded = neededAssemblerPermission(from.getName(), lookup);
				if (permNeeded != null) {

					permit = player.hasPermission(permNeeded);
					
					if (permit == false) {
						
						permLocked.put(rd, permNeeded);						
						locked.add(rd);
						
					}
					
				}
				
				// nameHandling records whether a display or item name was found. Only nameless
				// results reach the material-based gunpowder check further down.
				boolean nameHandling = false;
				String name = ChatColor.stripColor(result.getItemMeta().getDisplayName());
				if (name.length() == 0) {
					name = ChatColor.stripColor(result.getItemMeta().getItemName());
				}
				if (name.length() != 0) {

					nameHandling = true;
					
					// A null result means no technology gates this name, so only the permission
					// decides the outcome.
					String neededTech = TechTree.getNeededTech(name);
					
					if (neededTech != null) {
						
						if (pd.hasTech(neededTech) == true) {
							
							if (permit == true) {
							
								unlocked.add(rd);
							}
							
						} else {
							// A recipe can be both permission-locked and tech-locked. It is listed
							// once in locked but keeps both reasons, and both show in its lore.
							techLocked.put(rd, neededTech);
							
							if (locked.contains(rd) == false) {
							
							locked.add(rd);
							}
							
						}						
						
					} else {
											
						if (permit == true) {
											
								unlocked.add(rd);
							
							}
					
						}
				
				}
				
				
				if (nameHandling == false) {
									
					// Nameless gunpowder results are gated by the Flint Powder technology. The
					// continue statements skip the generic unlock that follows.
					if (result.getType().equals(Material.GUNPOWDER)) {
						
						if (pd.hasTech("Flint Powder")) {
							if (permit == true) {
								unlocked.add(rd);
							}
							continue;
						} else {
							techLocked.put(rd, "Flint Powder");
							if (locked.contains(rd) == false) {
								
								locked.add(rd);
							}
							
							continue;
						}
						
					}					
					
					if (permit == true) {

						unlocked.add(rd);

					}
					
				}
				
			}
			
		} else {
			
			// Without technology, permission maps stay empty, so the locked branch in
			// defineScrolling never fires.
			unlocked.addAll(dataList);
			
		}
		
		// The null at index 0 stands for the Clear Recipe entry. It moves every real recipe up one
		// position, so the first recipe sits at index 1.
		joinedList.add(null);
		
		joinedList.addAll(unlocked);
		joinedList.addAll(locked);
		
		// Maps an absolute list index to what a click there should select. Locked recipes are
		// never put in, so clicks on them do nothing.
		HashMap<Integer, MTRecipe> stacks = new HashMap<Integer, MTRecipe>();
		
		// Local class so its methods can read the lists built above. It draws each slot from
		// joinedList and handles clicks.
		class recipeScroller extends TUInterfaceScrolling {

			public recipeScroller(String name, int size) {
				super(name, size);
				
			}

			@Override
			public ItemStack defineScrolling(int slot) {
				
				// The slot argument is used as the absolute index into joinedList. With 45
				// scrolling slots per page, position 0 on page 1 reads index 45.
				if (joinedList.size() > slot) {
					
					MTRecipe recipe = joinedList.get(slot);
					
					// The null entry is recorded in stacks under its index, so the click handler
					// sees containsKey as true and can clear the selection.
					if (recipe == null) {
						
						stacks.put(slot, recipe);
						return TUItems.setModelData(TUItems.createItem( Material.BARRIER, MineItems.redBold() + "Clear Recipe"), 9522);
						
					}
					
					// Locked entries are drawn as black concrete and carry the reasons they are
					// locked in their lore.
					ItemStack stack = recipe.getResult();
					
					if (locked.contains(recipe)) {
						stack.setType(Material.BLACK_CONCRETE);
						
						// One blank lore line separates the existing lore from the reasons, and it
						// is added only when at least one reason exists.
						if (permLocked.containsKey(recipe) || techLocked.containsKey(recipe)) {
							TUItems.addLore(stack, " ");
						}
						
						if (permLocked.containsKey(recipe)) {							
							
							TUItems.addLore(stack, ChatColor.RED + "❌ " + MineMain.permissionMask + " (" + MineUtil.getPermissionMask(permLocked.get(recipe)) + ")");
							
						}
						
						if (techLocked.containsKey(recipe)) {
							
							TUItems.addLore(stack, ChatColor.RED + "❌ Technology Locked (" + techLocked.get(recipe) + ")");
							
						}
						
						return stack;
						
					}
					
					// Ingredients are first merged by Device.getTotaledStacks, and each entry maps
					// a stack to its total count for the requirement list.
					HashMap<ItemStack, Integer> ings = Device.getTotaledStacks(recipe.getIngredients());
					
					ArrayList<String> newLore = new ArrayList<String>();
					
					newLore.add(" ");
					newLore.add(MineItems.whiteBold() + " Crafting Requirements");
					
					for (ItemStack ing : ings.keySet()) {
						// Liquid ingredients are water buckets named LIQUID:TYPE:AMOUNT. The name
						// LIQUID:PETROL:10 is split on ":" and shown as "PETROL x10" rather than
						// as a bucket.
						if (ing.getType().equals(Material.WATER_BUCKET) && ing.getItemMeta().hasDisplayName() && ing.getItemMeta().getDisplayName().contains("LIQUID")){
							String nameSTR = ChatColor.stripColor(ing.getItemMeta().getDisplayName());
							String liqType = nameSTR.split(":")[1];
							String amount = nameSTR.split(":")[2];
							newLore.add(ChatColor.WHITE  + "  - " + liqType + " x" + amount);
						}else {
						
					        newLore.add(ChatColor.WHITE  + "  - " + Device.getMissingName(ing) + " x" + String.valueOf(ings.get(ing)));
					    	
					        
						}
					   
					}
					
					
					
					// Only unlocked entries get the requirement list and are registered in stacks,
					// after which they become clickable.
					TUItems.addLore(stack, newLore);

					stacks.put(slot, recipe);

					return stack;
					
				}
				
				return null;
				
			}

			@Override
			public void scrollingActionClick(Player player, ItemStack slotStack, InventoryClickEvent event) {
				
				// Converts the clicked position back to the absolute index used in
				// defineScrolling: page 2, slot 3 gives 2 * 45 + 3 = 93.
				int selected = (this.getPage() * 45) + event.getSlot();
				
				if (stacks.containsKey(selected)) {
					
					MTRecipe rd = stacks.get(selected);
					
					// Only a CrudeAssembler stores the choice. Other device types still get the
					// refresh and reopen below.
					if (from instanceof CrudeAssembler) {
						
						CrudeAssembler assembler = (CrudeAssembler) from;
						
						// The first slot of the first page is the "Clear Recipe" entry
						if (event.getSlot() == 0 && this.getPage() == 0) {
							
							// Clearing the ID and lastResult together leaves no stale output, and
							// updateLastIngredients then rebuilds the ingredient data from the new
							// selection.
							assembler.setSelectedRecipeID(null);
							assembler.lastResult = null;
							
						} else {
							
							assembler.setSelectedRecipeID(rd.getRecipeID());
							assembler.lastResult = rd.getResult();
							
						}
						
						assembler.updateLastIngredients();
						
					}
					
					// The fail reason is reset and the UI redrawn before the device inventory
					// reopens, so the player sees the state that matches the new recipe.
					from.iconCleanup();
					from.setFailReason("None");
					from.updateUI();
					player.getPlayer().openInventory(from.getInventory());
					
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
					
				}
				
			}
			
		}
		
		// Six rows: slots 0 to 44 scroll the list, and the bottom row holds the controls.
		recipeScroller face = new recipeScroller(MineItems.uiTitle() + "Recipe Selector", 6);
		
		// Slot 53 holds the info button, and the pane loop below skips that slot.
		face.addComponent(MineUtil.createInfoComponent(53, "You can select any recipe for an item you have unlocked otherwise if it's not unlocked it will appear as black concrete."));
		
		// Fills the bottom row with panes but skips 47, 49, 51 and 53, which hold the left scroll,
		// return, right scroll and info components.
		for (int i = 45; i <= 53; i++) {
			
			if (i == 47) { continue;}
			if (i == 51) { continue;}
			if (i == 49) { continue;}
			if (i == 53) { continue;}
			face.addComponent(new TUIComponent(i, pane));
			
		}
		
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		
		// All 45 upper slots scroll, which gives the page size of 45 used in scrollingActionClick.
		for (int i = 0; i <= 44; i++) { scrollingSlots.add(i); }
		
		face.setScrollingSlots(scrollingSlots);	
		
        // Plays only a sound here. The selector hands this component to setLeftComp below, and the
        // scrolling base class works with it from there.
        class leftScroll extends TUIComponent {

			public leftScroll(int slot, ItemStack stack) {
				super(slot, stack);
				
			}

			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
				
			}			
			
			
		} leftScroll leftScroller = new leftScroll(47, MineUtil.getLeftScollingStack());
        
		class rightScroll extends TUIComponent{

			public rightScroll(int slot, ItemStack stack) {
				super(slot, stack);
				
			}

			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

			}
			
			
			
		}	rightScroll rightScroller = new rightScroll(51, MineUtil.getRightScrollingStack());
		
		// Returns to the device's own inventory. A null device leaves the player in the selector.
		class returnButton extends TUIComponent {

			public returnButton(int slot, ItemStack stack) {
				super(slot, stack);
				
			}

			@Override
			public void onLeftClick(Player player) {				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
				if (from != null) { player.openInventory(from.getInventory()); }
				
			}
			
						                
		}	returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());
		
        face.addComponent(returnButt);
		
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		
		face.updateScrolling();
		
		face.openInterface(player);
	}
	
	/**
	 * Overload without an explicit ID, so the ID is derived by defaultRecipeName.
	 */
	public static void addDefaultRecipe(ItemStack craft,  ArrayList<ItemStack> ings,  MTRecipe.RecipeType type,  boolean premium) {
		addDefaultRecipe(craft, ings, type, premium, null);
		
	}
	
	/**
	 * Registers a built-in recipe once under its ID. When the ID exists and allowRecipeUpdates is
	 * on, only the result of a default recipe is replaced; its ingredients and type are kept.
	 * Callers must pass a mutable list, because it is cleared at the end.
	 */
	public static void addDefaultRecipe(ItemStack craft, ArrayList<ItemStack> ings,  MTRecipe.RecipeType type,  boolean premium,  String recipeName) {
		
		String name = defaultRecipeName(craft, type);
		if (recipeName != null) { name = recipeName;}
		
		// A new recipe is flagged as default. That flag is what later lets the update branch below
		// modify it.
		if (recipeExists(name) == false) {
		
			MTRecipe recipe = new MTRecipe(craft, ings, type, premium, name);
			recipe.setDefaultRecipe(true);
			
		} else {
			
			// Existing recipes are left as they are unless updates are allowed in config, so
			// operator edits to default recipes survive restarts.
			if (MineMain.allowRecipeUpdates) {
				
				 MTRecipe recipe = getRecipe(name);
				
				// A recipe counts as default either by its flag or by an ID containing "default_".
				// IDs made by defaultRecipeName always contain that prefix.
				if ((recipe != null && recipe.isDefaultRecipe()) || (recipe != null && recipe.getRecipeID().contains("default_"))) {
					
					// The result is rewritten only when it is no longer similar to the incoming
					// stack, so unchanged recipes produce no log line.
					if (craft.isSimilar(recipe.getResult()) == false) {
						
						
						
						recipe.setCraft(craft);
						recipe.setDefaultRecipe(true);
						
						TUMaths.dm(MineMain.getBanner() + ChatColor.WHITE + "Updated " + recipe.getRecipeID() + " recipe result.");
						
					}
					
				}
				
			}
			
		}
		
		// The caller's list is always emptied afterwards. This is why the uranium list in
		// addDefaultDeviceRecipes can be reused for the locomotive without its old entries.
		ings.clear();
		
	}

	/**
	 * Derives the default ID as default_Name_TYPE. "Iron Plate" of type BASIC becomes
	 * default_Iron_Plate_BASIC, so one item can have one derived default recipe per assembler
	 * type.
	 */
	private static String defaultRecipeName(ItemStack craft,  MTRecipe.RecipeType type) {
		
		String name = ChatColor.stripColor(craft.getItemMeta().getDisplayName());
		
		if (name.length() == 0 ) {
			
			name =  ChatColor.stripColor(craft.getItemMeta().getItemName());
			
		}
		
		if (name.length() == 0 ) {
			
			name =  ChatColor.stripColor(craft.getType().toString());
			
		}
		
		name = name.replace(" ", "_");
		
		return "default_" + name + "_" + type.toString();		
		
	}
	
	/**
	 * Registers every built-in recipe. Some device classes add their own recipes first. Each later
	 * block builds an ingredient list and passes it to addDefaultRecipe, and the free-edition pass
	 * at the end then disables premium recipes.
	 */
	public static void addDefaultDeviceRecipes() {
		
		HumanTeleporter.addRecipe();
		FloodLight.addRecipe();
		ProductionMonitor.addRecipe();
		AutoBreaker.addRecipe();
		ProviderChest.addRecipe();
		RequesterChest.addRecipe();
		Roboport.addRecipe();
		MoonlightPanel.addRecipe();
		CrankGenerator.addRecipe();
		LightningGenerator.addRecipe();
		
		Blueprinter.addRecipe();

		// This list serves two recipes in a row. addDefaultRecipe clears it after the uranium fuel
		// cell, so the locomotive starts from an empty list.
		ArrayList<ItemStack> ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		ings.add(MineItems.getIndustrialItem("Uranium 235"));
		ings.add(MineItems.getIndustrialItem("Uranium 238", 4));
		addDefaultRecipe(MineItems.getIndustrialItem("Uranium Fuel Cell"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings.add(MineItems.getIndustrialItem("Iron Plate", 6));
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel", 2));
		ings.add(new ItemStack(Material.FURNACE));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Locomotive"), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.COPPER_INGOT, 6));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(new ItemStack(Material.REDSTONE, 2));
		
		// Devices are built with a null argument only to obtain their item stack as the recipe
		// result.
		addDefaultRecipe(new BatteryMonitor(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.FLINT, 4));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 2));
		ings.add(new ItemStack(Material.COAL, 1));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Grenade"), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Copper Plate"));
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Automation Science Pack"), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();

		ings.add(new ItemStack(Material.FLINT, 9));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Flint Powder"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Flint Powder", 2));
		
		// An explicit name keeps this GUNPOWDER ADVANCED recipe from sharing the derived ID of the
		// charcoal and sulfur gunpowder recipe below. Otherwise the second one would be skipped
		// as already existing.
		addDefaultRecipe(new ItemStack(Material.GUNPOWDER), ings, MTRecipe.RecipeType.ADVANCED, true, "default_Gunpowder_From_Flintpowder_ADVANCED");
		
		ings = new ArrayList<ItemStack> ();
	 
		ings.add(MineItems.getIndustrialItem("Mover"));
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Logistic Science Pack"), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.SMOOTH_STONE, 7));
		ings.add(MineItems.getIndustrialItem("Grenade"));
		ings.add(MineItems.getIndustrialItem("Steel Plate"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Military Science Pack"), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Advanced Circuit", 3));
		ings.add(MineItems.getIndustrialItem("Engine Unit", 2));
		ings.add(MineItems.getIndustrialItem("Sulfur"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Chemical Science Pack"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		 
		ings.add(MineItems.getIndustrialItem("Explosive", 2));
		ings.add(MineItems.getIndustrialItem("Grenade"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Cliff Explosive"), ings, MTRecipe.RecipeType.BASIC, true);		
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Sulfur"));
		ings.add(new ItemStack(Material.COAL));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Explosive"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Steel Plate"));
		ings.add(MineItems.getIndustrialItem("Explosive"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Land Mine"), ings, MTRecipe.RecipeType.ADVANCED, false);		

		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Copper Plate", 2));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 4));
		
		addDefaultRecipe(new MineLayer(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);	
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.REDSTONE, 2));
		ings.add(new ItemStack(Material.ENDER_PEARL));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		
		addDefaultRecipe(new Elevator(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
		 
		ings.add(new ItemStack(Material.RAIL, 3));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 4));
		
		addDefaultRecipe(new TrainStation(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);	

		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.REDSTONE, 2));
		ings.add(new ItemStack(Material.SMOOTH_STONE, 3));
		ings.add(new ItemStack(Material.CLOCK));
		
		addDefaultRecipe(new AutoTimer(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.REDSTONE, 2));
		ings.add(new ItemStack(Material.SMOOTH_STONE, 3));
		ings.add(new ItemStack(Material.ENDER_PEARL));
		
		addDefaultRecipe(new BiterDetector(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.SMOOTH_STONE, 6));
		ings.add(new ItemStack(Material.FURNACE));
		ings.add(new ItemStack(Material.COPPER_BLOCK, 3));
		
		addDefaultRecipe(new Incinerator(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.IRON_INGOT, 4));
		ings.add(new ItemStack(Material.BOW));
		ings.add(new ItemStack(Material.REDSTONE_BLOCK));
		ings.add(new ItemStack(Material.COPPER_INGOT, 2));
		
		addDefaultRecipe(new BowTurret(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.IRON_INGOT, 4));
		ings.add(MineItems.getIndustrialItem("Auto Bow"));
		ings.add(new ItemStack(Material.REDSTONE_BLOCK));
		ings.add(new ItemStack(Material.COPPER_INGOT, 2));
		
		addDefaultRecipe(new AdvancedBowTurret(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();

		ings.add(MineItems.getIndustrialItem("Iron Plate", 4));
		ings.add(MineItems.getIndustrialItem("Advanced Circuit"));
		ings.add(MineItems.getIndustrialItem("Copper Plate", 3));
		
		addDefaultRecipe(new LaserTurret(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.SMOOTH_STONE, 8));
		ings.add(new ItemStack(Material.DROPPER));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Mover"), ings, MTRecipe.RecipeType.CRUDE, false);
 
		ings = new ArrayList<ItemStack> ();
		
		ings.add(new ItemStack(Material.SMOOTH_STONE, 8));
		ings.add(new ItemStack(Material.FURNACE));
		
		addDefaultRecipe(new CombustionGenerator(null).getDeviceStack(), ings, MTRecipe.RecipeType.CRUDE, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 2));
		ings.add(new PowerPylon(null).getDeviceStack());
		ings.add(MineItems.getIndustrialItem("Engine Unit"));
		
		addDefaultRecipe(new PowerPylonMk2(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.SMOOTH_STONE, 6));
		ings.add(MineItems.getIndustrialItem("Copper Plate", 2));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		
		addDefaultRecipe(new OverDriver(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.OBSIDIAN, 5));
		ings.add(new ItemStack(Material.AMETHYST_BLOCK));
		
		addDefaultRecipe(new Infuser(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel"));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Mover Gear"), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Plate", 8));
		ings.add(new ItemStack(Material.FURNACE));
		
		addDefaultRecipe(new Boiler(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Plate", 4));
		ings.add(new ItemStack(Material.PISTON));
		
		addDefaultRecipe(new Crusher(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.BUCKET));
		ings.add(new ItemStack(Material.COPPER_INGOT, 2));
		ings.add(new ItemStack(Material.HOPPER));
		
		addDefaultRecipe(new Pump(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new Pump(null).getDeviceStack());
		ings.add(new ItemStack(Material.COPPER_INGOT, 2));
		ings.add(new ItemStack(Material.CHEST));
		
		addDefaultRecipe(new BarrelPump(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel", 3));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 3));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		
		addDefaultRecipe(new SteamEngine(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);		
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Plate", 7));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Liquid Barrel"), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.SMOOTH_STONE, 3));
		ings.add(MineItems.getIndustrialItem("Advanced Circuit", 3));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 3));
		
		addDefaultRecipe(new ElectricFurnace(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.ENDER_PEARL));
		ings.add(new ItemStack(Material.REDSTONE, 2));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		
		addDefaultRecipe(new ItemTeleporter(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Iron Plate", 6));
		// Cloned before setAmount so that the Boiler's own stack is not changed, and the recipe
		// asks for two boilers.
		ItemStack boiler = new Boiler(null).getDeviceStack().clone();
		boiler.setAmount(2);
		ings.add(boiler);
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		
		addDefaultRecipe(new OilRefinery(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Iron Plate", 6));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel", 2));
		
		addDefaultRecipe(new PetroleumEngine(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Copper Plate", 3));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 4));
		ings.add(new ItemStack(Material.GOLDEN_PICKAXE));
		
		addDefaultRecipe(new DeepDrill(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(new ItemStack(Material.BOWL));
		ings.add(new ItemStack(Material.COPPER_INGOT, 3));
		ings.add(new ItemStack(Material.IRON_INGOT, 4));
		
		addDefaultRecipe(new Sifter(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, true);		
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.COPPER_INGOT, 2));
		ings.add(new ItemStack(Material.SHEARS));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Wire Tool"), ings, MTRecipe.RecipeType.CRUDE, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.IRON_INGOT, 3));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Pipe Tool"), ings, MTRecipe.RecipeType.CRUDE, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.COPPER_INGOT, 2));
		ings.add(new ItemStack(Material.GUNPOWDER));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Seismic Charge"), ings, MTRecipe.RecipeType.CRUDE, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.IRON_INGOT));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Iron Plate"), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Steel Plate"), ings, MTRecipe.RecipeType.ADVANCED, true);
 
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.COPPER_INGOT));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Copper Plate"), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Copper Plate"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Copper Cable", 2), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Plate", 2));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Iron Gear Wheel"), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Plate"));
		ings.add(MineItems.getIndustrialItem("Copper Plate"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Repair Pack"), ings, MTRecipe.RecipeType.CRUDE, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Copper Cable", 3));
		ings.add(MineItems.getIndustrialItem("Iron Plate"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Electronic Circuit"), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.COAL));
		// Liquid inputs are encoded as a water bucket named LIQUID:TYPE:AMOUNT. The selector
		// parses the same format to show the liquid's type and amount.
		ings.add(TUItems.createItem(Material.WATER_BUCKET , "LIQUID:PETROL:10", null));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Plastic Bar"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Electronic Circuit",2));
		ings.add(MineItems.getIndustrialItem("Engine Unit"));
		ings.add(TUItems.createItem(Material.WATER_BUCKET , "LIQUID:LUBRICANT:15", null));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Electric Engine Unit"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Copper Plate"));
		ings.add(MineItems.getIndustrialItem("Iron Plate"));
		ings.add(TUItems.createItem(Material.WATER_BUCKET , "LIQUID:SULFURIC_ACID:20", null));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Micro Battery"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Micro Battery", 2));
		ings.add(MineItems.getIndustrialItem("Electric Engine Unit"));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 3));
		ings.add(MineItems.getIndustrialItem("Steel Plate"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Flying Robot Frame"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();		
		
		ings.add(MineItems.getIndustrialItem("Advanced Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Flying Robot Frame"));
 
		addDefaultRecipe(MineItems.getIndustrialItem("Logistic Robot"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:PETROL:30", null));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Sulfur"), ings, MTRecipe.RecipeType.ADVANCED, true);
	
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 4));
		ings.add(MineItems.getIndustrialItem("Plastic Bar", 2));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Advanced Circuit"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Advanced Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 3));
		ings.add(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:SULFURIC_ACID:30", null));
		
		
		addDefaultRecipe(MineItems.getIndustrialItem("Processing Unit"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel"));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 2));
		ings.add(MineItems.getIndustrialItem("Steel Plate"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Engine Unit"), ings, MTRecipe.RecipeType.BASIC, true);

		ings = new ArrayList<ItemStack> ();
		 
		ings.add(new ItemStack(Material.BOW));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 2));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Auto Bow"), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
		 
		ings.add(new ItemStack(Material.BOW));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 2));
		ings.add(new ItemStack(Material.LEVER));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Burst Bow"), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
		 
		ings.add(new ItemStack(Material.CROSSBOW));
		ings.add(MineItems.getIndustrialItem("Advanced Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 2));
		ings.add(new ItemStack(Material.LEVER));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Explosive Crossbow"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Electric Engine Unit", 3));
		ings.add(MineItems.getIndustrialItem("Processing Unit", 2));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 4));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Exoskeleton"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		ings.add(new ItemStack(Material.STICK, 2));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Tunnel Pickaxe"), ings, MTRecipe.RecipeType.BASIC, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(new ItemStack(Material.FLINT, 8));
		ings.add(new ItemStack(Material.GUNPOWDER));
		
		// A result count of 9 means one craft yields nine charges.
		addDefaultRecipe(MineItems.getIndustrialItem("Blast Charge", 9), ings, MTRecipe.RecipeType.BASIC, true);

		ings = new ArrayList<ItemStack> ();
		 
		ings.add(MineItems.getIndustrialItem("Copper Plate", 3));
		ings.add(MineItems.getIndustrialItem("Plastic Bar", 4));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 2));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Low Density Structure"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Flying Robot Frame"));
		ings.add(MineItems.getIndustrialItem("Low Density Structure"));
		ings.add(MineItems.getIndustrialItem("Processing Unit"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Utility Science Pack"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();		
		
		ings.add(new ItemStack(Material.DIAMOND_CHESTPLATE));
		ings.add(MineItems.getIndustrialItem("Electric Engine Unit"));
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 5));
		
		addDefaultRecipe(MineItems.getModularPowerArmor(Material.DIAMOND_CHESTPLATE), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();		
		
		ings.add(new ItemStack(Material.NETHERITE_CHESTPLATE));
		ings.add(MineItems.getIndustrialItem("Electric Engine Unit"));
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 5));
		
		addDefaultRecipe(MineItems.getModularPowerArmor(Material.NETHERITE_CHESTPLATE), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Exoskeleton"));
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 2));
	    
		addDefaultRecipe(MineItems.getModularChip(MineItems.MChip.Integrated_Exoskeleton), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Micro Battery"));
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 2));
        
		addDefaultRecipe(MineItems.getModularChip(MineItems.MChip.Mobile_Battery), ings, MTRecipe.RecipeType.ADVANCED, true);
        
		
		ings = new ArrayList<ItemStack> ();
        
		ings.add(new SolarPanel(null).getDeviceStack());
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 2));
        
		addDefaultRecipe(MineItems.getModularChip(MineItems.MChip.Mobile_Solar_Panel), ings, MTRecipe.RecipeType.ADVANCED, true);
        
		ings = new ArrayList<ItemStack> ();
        
		ings.add(new LaserTurret(null).getDeviceStack());
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 2));
		
		addDefaultRecipe(MineItems.getModularChip(MineItems.MChip.Personal_Laser_Turret), ings, MTRecipe.RecipeType.ADVANCED, true);

		ings = new ArrayList<ItemStack> ();
		
		ings.add(MineItems.getIndustrialItem("Processing Unit"));
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 2));
		
		addDefaultRecipe(MineItems.getModularChip(MineItems.MChip.Personal_Shield_Generator), ings, MTRecipe.RecipeType.ADVANCED, true);		
		
        
		ings = new ArrayList<ItemStack> ();
		        
		ings.add(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:LIGHTOIL:20", null));
		
		// The three Solid Fuel recipes share a result and type, so a derived ID would collide and
		// addDefaultRecipe would skip the second and third. Explicit IDs SF-1 to SF-3 keep all
		// three.
		addDefaultRecipe(MineItems.getIndustrialItem("Solid Fuel"), ings, MTRecipe.RecipeType.ADVANCED, true, "default_SF-1");
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:HEAVYOIL:40" , null));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Solid Fuel"), ings, MTRecipe.RecipeType.ADVANCED, true, "default_SF-2");
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:PETROL:20", null));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Solid Fuel"), ings, MTRecipe.RecipeType.ADVANCED, true, "default_SF-3");
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Solid Fuel" , 6));
		ings.add(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:LIGHTOIL:20", null));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Rocket Fuel"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 3));
		ings.add(MineItems.getIndustrialItem("Processing Unit", 3));
		ings.add(MineItems.getIndustrialItem("Rocket Fuel" , 3));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Rocket Parts"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
 
		ings.add(MineItems.getOxygenMask());
		ings.add(MineItems.getSpaceSuit());
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 4));
		ings.add(MineItems.getIndustrialItem("Processing Unit"));
		
		addDefaultRecipe(MineItems.getModularChip(MineItems.MChip.EVA_Module), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		
		ings = new ArrayList<ItemStack> ();
			
		ings.add(MineItems.getIndustrialItem("Cliff Explosive"));
		ings.add(MineItems.getIndustrialItem("Steel Plate", 2));
		ings.add(MineItems.getIndustrialItem("Plastic Bar", 2));
		ings.add(MineItems.getIndustrialItem("Solid Fuel"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Artillery Shell"), ings, MTRecipe.RecipeType.ADVANCED, true);

		ings = new ArrayList<ItemStack> ();
			
		ings.add(MineItems.getIndustrialItem("Plastic Bar", 2));
		ings.add(MineItems.getIndustrialItem("Processing Unit"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Artillery Beacon"), ings, MTRecipe.RecipeType.ADVANCED, true);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(new ItemStack(Material.CRAFTING_TABLE));
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 2));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 2));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Portable Crafter"), ings, MTRecipe.RecipeType.CRUDE, false);
		
		ings = new ArrayList<ItemStack> ();
		 
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 4));
	
		addDefaultRecipe(MineItems.getOxygenMask(), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
	
		ings.add(MineItems.getIndustrialItem("Iron Gear Wheel"));		
		ings.add(MineItems.getIndustrialItem("Iron Plate", 6));
		
		addDefaultRecipe(MineItems.getOxygenTank(0), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(new ItemStack(Material.WHITE_WOOL, 3));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));		
		ings.add(MineItems.getIndustrialItem("Iron Plate", 2));
		
		addDefaultRecipe(MineItems.getSpaceSuit(), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
	
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));		
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Thermometer"), ings, MTRecipe.RecipeType.CRUDE, false);
		
		ings = new ArrayList<ItemStack> ();
		
		ings.add(new ItemStack(Material.ENDER_PEARL));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));		
		ings.add(MineItems.getIndustrialItem("Iron Plate", 2));
		
		addDefaultRecipe(MineItems.getPhaseBeacon(), ings, MTRecipe.RecipeType.ADVANCED, false);
		
		ings = new ArrayList<ItemStack> ();
	
		ings.add(new ItemStack(Material.GUNPOWDER));		
		ings.add(MineItems.getIndustrialItem("Iron Plate"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("SAM Missile"), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();
	
		ings.add(new ItemStack(Material.GUNPOWDER));		
		ings.add(MineItems.getIndustrialItem("Steel Plate"));
		
		addDefaultRecipe(MineItems.getIndustrialItem("Railgun Round"), ings, MTRecipe.RecipeType.BASIC, false);
		
		ings = new ArrayList<ItemStack> ();		
		
		ings.add(new ItemStack(Material.CHARCOAL, 6));
		ings.add(MineItems.getIndustrialItem("Sulfur" , 3));		
		
		// Registered under the derived gunpowder ID. The flint powder variant above uses an
		// explicit ID, so both recipes coexist.
		addDefaultRecipe(new ItemStack(Material.GUNPOWDER), ings, MTRecipe.RecipeType.ADVANCED, false);
	
	ings = new ArrayList<ItemStack> ();
	
	ings.add(MineItems.getIndustrialItem("Iron Plate", 4));
	ings.add(MineItems.getIndustrialItem("Iron Gear Wheel"));
	ings.add(new ItemStack(Material.GLASS, 3));
	
	addDefaultRecipe(MineItems.getIndustrialItem("Empty Gas Canister"), ings, MTRecipe.RecipeType.BASIC, false);
	
		// Each auto device shares one base recipe and differs only in the extra item passed as the
		// second argument.
		addAutoRecipeDefault(new AutoPlanter(null).getDeviceStack(), Material.COMPOSTER);
		addAutoRecipeDefault(new AutoHarvester(null).getDeviceStack(), Material.GOLDEN_HOE);
		addAutoRecipeDefault(new AutoLogger(null).getDeviceStack(), Material.GOLDEN_AXE);
		addAutoRecipeDefault(new AutoShearer(null).getDeviceStack(), Material.SHEARS);
		addAutoRecipeDefault(new AutoMilker(null).getDeviceStack(), Material.BUCKET);
		addAutoRecipeDefault(new AutoCollector(null).getDeviceStack(), Material.HOPPER);
		addAutoRecipeDefault(new AutoMiner(null).getDeviceStack(), Material.GOLDEN_PICKAXE);
		addAutoRecipeDefault(new AutoBreeder(null).getDeviceStack(), Material.WHEAT);
		addAutoRecipeDefault(new AutoButcher(null).getDeviceStack(), Material.GOLDEN_SWORD);
		addAutoRecipeDefault(new AutoPlucker(null).getDeviceStack(), Material.FEATHER);
		
		
		
		
		// Premium recipes are registered first and then disabled in the free edition, so they
		// still exist in the map but cannot be used.
		if (MineMain.isFree) {
			
			for (MTRecipe data : getAllRecipeData()) {
				
				if (data.isPremiumRecipe()) {
					
					data.disableRecipe();
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Builds the shared BASIC, non-premium recipe for automation devices: a circuit, two cables,
	 * three iron plates and an observer, plus one of the given material.
	 */
	private static void addAutoRecipeDefault(ItemStack automate, Material specialUseItem) {
		
		ArrayList<ItemStack> ings = new ArrayList<ItemStack> ();
		 
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		ings.add(MineItems.getIndustrialItem("Copper Cable", 2));
		ings.add(MineItems.getIndustrialItem("Iron Plate", 3));
		ings.add(new ItemStack(Material.OBSERVER));
		ings.add(new ItemStack(specialUseItem));
		
		addDefaultRecipe(automate, ings, MTRecipe.RecipeType.BASIC, false);

	}

	/**
	 * Lists the recipes the viewer shows a player. The free edition drops premium recipes, and
	 * only admins see type NONE. A filter of NONE lets every type through, and any other filter
	 * keeps only that type. A recipe is shown if the player chose to show locked ones or already
	 * has its required technology.
	 */
	public static ArrayList<MTRecipe> getViewerRecipes(PlayerData pd,  MTRecipe.RecipeType filter, boolean admin) {
		
		ArrayList<MTRecipe> stacks = new ArrayList<MTRecipe>();
		
		ArrayList<MTRecipe> allData = getAllRecipeData();
		
		if (MineMain.isFree == true) {
			
			// Loops over a copy so removing from allData during the loop does not throw
			// ConcurrentModificationException.
			for (MTRecipe data : new ArrayList<MTRecipe>(allData) ) {
				
				if (data.isPremiumRecipe()) {
					
					allData.remove(data);
					
				}
				
			}
			
		}

		for (MTRecipe data : allData) {
			
			// Type NONE marks a recipe not craftable anywhere, and those stay hidden from players
			// who are not admins.
			if (admin == false && data.getType().equals(MTRecipe.RecipeType.NONE)) { continue; }
			
			if (filter.equals(MTRecipe.RecipeType.NONE) == false && filter.equals(data.getType()) == false) { continue; }
			
			// The player data's file name is parsed as a UUID to find the show-locked choice, so
			// it must be a UUID string or UUID.fromString throws.
			if (showLocked.containsKey(UUID.fromString(pd.getFileName()))) {
				
				stacks.add(data);
				
				continue;
				
			}
			
			if (pd.hasTech(data.getRequiredTech()) == true) {
				
				stacks.add(data);
				
			}
			
		}
		
		return stacks;
		
	}

	/**
	 * Overload that opens the viewer without a vanilla recipe to display.
	 */
	public static void openRecipeViewer(Player player,  MTRecipe.RecipeType filter, String fromMenu, MTRecipe selectedData,  boolean editMode) {
		openRecipeViewer(player, filter, fromMenu, selectedData, editMode, null);
		
	}
	
	/**
	 * Builds the recipe viewer. Its gold frame surrounds a 3x3 ingredient grid in slots 10 to 30
	 * and a 3x3 scrolling recipe list in slots 14 to 34, with the controls on the top row, row 4
	 * and the bottom row. Every state change (filter, mode, new or deleted recipe) reopens the
	 * viewer through this method. A forced recipe or a vanilla result, when given, is drawn into
	 * the grid as the viewer opens.
	 */
	public static void openRecipeViewer(Player player,  MTRecipe.RecipeType filter, String from, MTRecipe forcedRecipe, boolean inEditMode, ItemStack vanillaRecipe) {
		
		// Records the recipe menu as the player's last menu in MainMenu.lastMenu.
		MainMenu.lastMenu.put(player.getUniqueId(), "Recipes");
		
		NamespacedKey key = new NamespacedKey(MineMain.getPlugin(), "MT_UI_KEY");
		
		// Only operators can edit. The value is copied into a final so that the local classes
		// below can capture it.
		boolean canEditOp = false;
		if (player.isOp()) {
			
			canEditOp = true;
			
		}
		
		final boolean canEdit = canEditOp;
				
		ItemStack oPane = MainMenu.createGoldPane();
		ItemStack wPane = MainMenu.createWhitePane();
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
		
		// The list is fixed when the viewer opens. Changes to filter, show-locked or the recipes
		// themselves take effect only on the next open.
		ArrayList<MTRecipe> deviceStacks = getViewerRecipes(pd, filter, player.isOp());
		ArrayList<Integer> exemptSlots = new ArrayList<Integer>();
		ArrayList<TUIComponent> recipeComps = new ArrayList<TUIComponent>();
		
		// Local scrolling interface. It keeps the selected recipe, the recipe list and the
		// ingredient components, and draws results into the list slots and ingredients into the
		// grid.
		class RecipeViewerScroller extends TUInterfaceScrolling {
			
			public MTRecipe selectedData;
			ArrayList<MTRecipe> deviceStacks;
			public HashMap<Integer, MTRecipe> slotStacks;
			ArrayList<TUIComponent> recipeComps;
			NamespacedKey key;
			boolean inEditMode;
			boolean canEdit;
			ItemStack vanillaRecipe;
			
			ItemStack oPane;

			/**
			 * Stores the shared lists by reference. recipeComps is still empty here and is filled
			 * after construction, which is why ingredients are drawn in openInterface rather than
			 * in the constructor.
			 */
			public RecipeViewerScroller( String name, int inventorySize,  MTRecipe selectedData, ItemStack vanillaRecipe, ArrayList<MTRecipe> stacks, NamespacedKey key,  ArrayList<TUIComponent> compList, boolean editMode, boolean canEdit, ItemStack oPane) {
				super(name, inventorySize);
				this.selectedData = selectedData;
				this.vanillaRecipe = vanillaRecipe;
				this.deviceStacks = stacks;
				this.slotStacks = new HashMap<Integer, MTRecipe>();
				this.key = key;
				this.recipeComps = compList;
				this.canEdit = canEdit;
				this.oPane = oPane;
				
				this.inEditMode = editMode;
				
				// Slot 0 gets a beacon title item written straight into the inventory.
				this.getInv().setItem(0, TUItems.setModelData(TUItems.createItem(Material.BEACON, MineItems.goldBold() + "Recipe Viewer",
								TUItems.basicLore(MineItems.whiteBold() + " User Mode", 
																	MineUtil.getSpacer(), 
																	MineItems.greySUB() + " " + LocaleUtil.uiText("General_Viewing_Desc")
																)),
																9506));
								
			}
			
			// The ingredient components only exist once the viewer is built, so the forced recipe is shown on open
			@Override
			public void openInterface(Player player) {
				
				// A vanilla result is drawn first. When both are given, the forced MT recipe then
				// overwrites the grid from its first component onward.
				if (this.vanillaRecipe != null) {
					
					populateRecipes(this.vanillaRecipe);
					
				}
				
				if (this.selectedData != null) {
					
					populateRecipes(this.selectedData);
					
				}
				
				super.openInterface(player);
				
			}

			/**
			 * Draws the list entry for the recipe at the given absolute index, with lore for view
			 * or edit mode.
			 */
			@Override
			public ItemStack defineScrolling(int slot) {
				
				// The map is cleared on each call, so it only ever holds the entry drawn last.
				this.slotStacks.clear();
				
				// A menu of two rows or fewer has no room for the list, so nothing is drawn.
				if (this.getInv().getSize() <= 18) {
					
					return null;
					
				}
				
				// slot is already the absolute index into deviceStacks (page * 9 + position).
				if (deviceStacks.size() <= slot) {
					
					return null;
					
				}
				
				// The result is cloned before its amount and lore are changed, so the stored
				// recipe keeps its own stack.
				ItemStack stack = deviceStacks.get(slot).getResult().clone();
				
				ArrayList<String> newLore = new ArrayList<String>();
				
				if (stack.getItemMeta().hasLore()) {
				
					for (String line : stack.getItemMeta().getLore()) {
						
						// Items whose lore has an Item ID or Valued at line are shown with amount
						// 1.
						if (line.contains("Item ID")) {
							
							stack.setAmount(1);
							
						}
						if (line.contains("Valued at")) {
							
							stack.setAmount(1);
							
						}
						
						// Click hints that belong to other menus are dropped from the copied lore,
						// because those clicks do nothing here.
						if (line.contains(" " + LocaleUtil.uiText("General_Left_View"))) {
							
							continue;
							
						}
						if (line.contains(MineUtil.colon(" " + LocaleUtil.uiText("General_Right_Click"), LocaleUtil.uiText("Utilities_General_Examine_Data")))) {
							
							continue;
							
						} 
						
						if (line.contains(" " + LocaleUtil.uiText("General_Right_View"))) {
							
							continue;
							
						}
						
						newLore.add(line);
						
					}
					
				}
				
				// Edit hints appear only when the viewer is in edit mode and the player is an
				// operator.
				if (canEdit && inEditMode) {
					
					newLore.add(" ");
					newLore.add(ChatColor.GOLD + " Middle Click: " + ChatColor.WHITE + "Set as Recipe Ingredients");
					newLore.add(ChatColor.GOLD + " Right Click: " + ChatColor.WHITE + "Delete Item");
					
				}
				
				TUItems.setLore(stack, newLore);
				
				this.slotStacks.put(slot, selectedData);
				
				return TUItems.setModelData(stack, 9505);
				
			}
			
			@Override
			public void scrollingActionClick(Player player, ItemStack stack, InventoryClickEvent event) {
				
				// In edit mode, a left or shift-left click in the list arms the confirm button
				// instead of selecting a recipe, so the player can move items into the ingredient
				// grid.
				if (canEdit && inEditMode && (event.getClick().equals(ClickType.LEFT) || event.getClick().equals(ClickType.SHIFT_LEFT))) {
					
					TUIComponent confirm = this.getComponent(2);
				
					if (confirm.getLinkedStack().getType().equals(Material.LIME_CONCRETE)) {
						
						player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.5f, 1.0f);
						
					} else {
						
						player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 0.5f, 1.0f);
				
					}
					
					// A barrier in slot 20, the centre of the grid, is cleared to air before
					// editing starts.
					if (this.getInv().getItem(20) != null && this.getInv().getItem(20).getType().equals(Material.BARRIER)) {
						
						this.getComponent(20).setLinkedStack(new ItemStack(Material.AIR));
						this.getComponent(20).createItemStack();
						
					}
					
					// Passes the grid slots to setExempCancelSlots while editing. The confirm
					// button later resets this to an empty list.
					this.setExempCancelSlots(exemptSlots);
					
					confirm.setLinkedStack(TUItems.createItem(Material.LIME_CONCRETE, MineItems.goldBold() + "CONFIRM RECIPE", null));
					confirm.createItemStack();
					
					return;
					
				}
				
				// Clicks past the end of the list, such as on an empty slot of the last page, are
				// ignored.
				if (deviceStacks.size() <= this.getScrollingIndex(event.getSlot())) {
					
					return;
					
				}
				
				// Selects the recipe, updates the Crafted At button in slot 38 to its type and
				// draws its ingredients.
				this.selectedData = deviceStacks.get(this.getScrollingIndex(event.getSlot()));
				this.getComponent(38).setLinkedStack(getCraftedAtStack(selectedData.getType(), canEdit, inEditMode));
				this.getComponent(38).createItemStack();
				this.populateRecipes(selectedData);
								
			}
			
			/**
			 * Same effect as a list click, for code that holds a reference to the viewer.
			 */
			public void setSelectedData(MTRecipe data) {
				
				this.populateRecipes(data);
				this.selectedData = data;
				this.getComponent(38).setLinkedStack(getCraftedAtStack(this.selectedData.getType(), this.canEdit, this.inEditMode));
				this.getComponent(38).createItemStack();
				
			}
			
			/**
			 * Writes a recipe's ingredients into the grid components in recipeComps order. That
			 * order runs column by column (10, 19, 28, 11, ...), so ingredient 2 lands in slot 19.
			 * Null and air ingredients are skipped without using up a slot. Components past the
			 * last ingredient are not touched here; the scroll buttons clear them.
			 */
			public void populateRecipes(MTRecipe data) {
				
				// An edit-mode viewer opened by someone who is not an operator draws no
				// ingredients.
				if (this.inEditMode == true) {
					
					if (this.canEdit == false) {
						
						return;
						
					}
					
				}
				
				int i = 0;
				for (ItemStack stack : data.getIngredients()) {
					
					if (stack == null || stack.getType().equals(Material.AIR)) {
						
						continue;
						
					}
					
					// At most nine components exist, so any ingredients after the ninth are not
					// shown.
					if (i >= this.recipeComps.size()) {
						
						break;
						
					}
					
					this.recipeComps.get(i).setLinkedStack(stack);
					this.recipeComps.get(i).createItemStack();
					
					i++;
					
				}
				
			}
			
			/**
			 * Draws a vanilla recipe's ingredients. Unlike the MT recipe version, this one fills
			 * the grid row by row.
			 */
			public void populateRecipes(ItemStack vanillaResult) {
				
				// Ingredient slots in row order, matching the vanilla recipe shape
				ArrayList<Integer> slots = new ArrayList<Integer>();
				
				// Sorting the component slots gives 10, 11, 12, 19, 20, 21, 28, 29, 30, which
				// matches the row order mapRecipeIngredientsToSlots produces.
				for (TUIComponent comp : this.recipeComps) {
					
					slots.add(comp.getSlot());
					
				}
				
				Collections.sort(slots);
				
				// The slot list is built fresh here because mapRecipeIngredientsToSlots removes
				// entries from it as it fills them.
				RecipeUtils.mapRecipeIngredientsToSlots(vanillaResult, slots, this);
				
			}
			
		} 
		
		
		// Six-row viewer. The forced recipe becomes the initial selection.
		final RecipeViewerScroller face = new RecipeViewerScroller(MineItems.uiTitle() + LocaleUtil.uiText("RM_Title"), 6, forcedRecipe, vanillaRecipe, deviceStacks, key, recipeComps, inEditMode, canEdit, oPane);
		
		// The frame is built from the top row, the left column (0, 9, 18, 27), the right column
		// (17, 26, 35, 44) and row 4 (36 to 44).
		for (int i = 0; i < 9; i++) {
			
			face.addComponent(new TUIComponent(i, oPane));
			
		}
		
		for (int i = 0; i < 36; i += 9) {
			
			face.addComponent(new TUIComponent(i, oPane));
			
		}
		
		for (int i = 17; i < 45; i += 9) {
			
			face.addComponent(new TUIComponent(i, oPane));
			
		}

		for (int i = 36; i < 45; i++) {
			
			face.addComponent(new TUIComponent(i, oPane));
			
		}

		// The bottom row gets white panes except 48, 49 and 50, which hold the scroll and filter
		// buttons.
		for (int i = 45; i <= 53; i++) {
			
			if (i == 48) { continue;}
			if (i == 49) { continue;}
			if (i == 50) { continue;}
			
			face.addComponent(new TUIComponent(i, wPane));
			
		}
		
		// White panes in the centre column divide the ingredient grid from the recipe list.
		face.addComponent(new TUIComponent(13, wPane));
		face.addComponent(new TUIComponent(22, wPane));
		face.addComponent(new TUIComponent(31, wPane));
		
		// Confirm button in slot 2. It stays a plain pane until editing arms it as lime concrete,
		// and clicking it while lime saves the grid as the selected recipe's ingredients.
		class confirmRecipeComp extends TUIComponent {

			public confirmRecipeComp(int slot, ItemStack stack) {
				super(slot, stack);
				
			}

			@Override
			public void onLeftClick(Player player) {
				
				if (canEdit == false) {
					return;
				}
				
				player.playSound(player.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 0.5f, 1.0f);
				
				// Acts only when armed. Clicks on the plain pane just play a sound.
				if (this.getLinkedStack().getType().equals(Material.LIME_CONCRETE)) {
					
					this.setLinkedStack(oPane);
					this.createItemStack();
					
					// Editing ends and the exempt slot list is reset before the grid contents are
					// read.
					face.setExempCancelSlots(new ArrayList<Integer>());
					
					ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
					
					// Reads the live inventory items in recipeComps order and skips empty slots.
					// Saved ingredients therefore keep the same column order that populateRecipes
					// writes back.
					for (TUIComponent comp : recipeComps) {
																
						ItemStack slotStack = this.getTuface().getInv().getItem(comp.getSlot());
						
						if (slotStack == null || slotStack.getType().equals(Material.AIR)) {
							
							continue;
							
						}
						
						ings.add(this.getTuface().getInv().getItem(comp.getSlot()).clone());
												
					}
					
					MTRecipe data = null;
										
					if (face.selectedData != null) {
						
						// The recipe is fetched again by ID from the registry, so the stored
						// object is changed even if the viewer held another instance.
						data = RecipeUtils.getRecipe(face.selectedData.getRecipeID());
						data.setIngredients(ings);
						
						face.populateRecipes(data);
						face.selectedData = data;
						
						face.getComponent(38).setLinkedStack(getCraftedAtStack(face.selectedData.getType(), canEdit, inEditMode));
						face.getComponent(38).createItemStack();
						
						
					}
										
					return;
					
				}
				
				
			}
			
			
			
		}	face.addComponent(new confirmRecipeComp(2, oPane));

		// The Crafted At button starts from the forced recipe's type, and it shows a gold pane
		// when no recipe is selected.
		MTRecipe.RecipeType type = null;
		
		if (face.selectedData != null) {
			
			type = face.selectedData.getType();
			
		}
		
		// Crafted At button in slot 38. In edit mode a left click cycles the selected recipe's
		// type and a right click deletes the recipe.
		class craftedATComp extends TUIComponent {

			public craftedATComp(int slot,  ItemStack stack) {
				super(slot, stack);
				
			}

			@Override
			public void onLeftClick(Player player) {
				
				if (canEdit == false) {
					return;
				}
				
				if (inEditMode == true && face.selectedData != null) {
										
					player.playSound(player.getLocation(), Sound.ITEM_BOOK_PUT, 0.5f, 1.0f);
					
					MTRecipe.RecipeType craftingDevice = face.selectedData.getType();
					
					// Cycles NONE, CRUDE, BASIC, ADVANCED and back to NONE. A CRAFTING recipe hits
					// the default case and keeps its type.
					switch(craftingDevice) {
					
					case NONE:
						
						face.selectedData.setType(MTRecipe.RecipeType.CRUDE);
						
						break;
						
					case CRUDE:
						
						face.selectedData.setType(MTRecipe.RecipeType.BASIC);
						
						break;
						
					case BASIC:
						
						face.selectedData.setType(MTRecipe.RecipeType.ADVANCED);
						
						break;
						
					case ADVANCED:
						
						face.selectedData.setType(MTRecipe.RecipeType.NONE);
						
						break;
						
					default:
						
						break;
						
					}
					
					this.setLinkedStack(getCraftedAtStack(face.selectedData.getType(), canEdit, inEditMode));
					this.createItemStack();
					
				}
				
			}

			/**
			 * Right click is refused unless the player is an operator, in edit mode and has a
			 * recipe selected.
			 */
			@Override
			public void onRightClick(Player player) {
				
				if (canEdit == false || inEditMode == false || face.selectedData == null) {
					return;
				}
				
				// In edit mode, right click deletes the selected recipe and reopens the viewer with
				// nothing selected.
				face.selectedData.removeRecipeData();
				// Reopens with no forced recipe, because the selected recipe no longer exists.
				player.playSound(player.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 0.5f, 1.0f);
				openRecipeViewer(player, filter, from, null, inEditMode);
				
			}
			
			
		}	face.addComponent(new craftedATComp(38, getCraftedAtStack(type, canEdit, inEditMode)));

		// In edit mode slot 42 becomes the New Recipe button. Otherwise the existing pane
		// component there is simply redrawn.
		if (inEditMode) {
			
			// Creates a recipe from the item on the player's cursor, with no ingredients and type
			// NONE, under a custom_ ID.
			class newRecipeComp extends TUIComponent {
		
				public newRecipeComp(int slot, ItemStack stack) {
					super(slot, stack);
					
				}
		
				@Override
				public void onLeftClickFull(Player player, InventoryClickEvent event) {
					
					if (canEdit == false ) {
						return;
					}		
					
					if (MineMain.isFree == true) {
						
						player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1.0f);
						player.sendMessage(ChatColor.YELLOW + "You cannot add crafts in the free version. Please consider getting premium! :)");						
						
						return;
						
					}
					
					// The new recipe is passed back in as the forced recipe, so the viewer reopens
					// with it selected and ready for editing.
					MTRecipe recipe = new MTRecipe(event.getCursor(), new ArrayList<ItemStack>(), MTRecipe.RecipeType.NONE, false, RecipeUtils.getNextCustomRecipeName(event.getCursor()));
				
					player.playSound(player.getLocation(), Sound.BLOCK_FIRE_EXTINGUISH, 2.0f, 1.0f);
					openRecipeViewer(player, filter, from, recipe, inEditMode);
					
				}
		
				
				
				
			}	face.addComponent(new newRecipeComp(42, TUItems.createItem(Material.LIME_CONCRETE, MineItems.buttonTitle() + LocaleUtil.uiText("RM_Button_New"),
									TUItems.basicLore(ChatColor.WHITE + " " + LocaleUtil.uiText("RM_Button_New_Desc")
												)
											)
										)
									);
			
		} else {
			
			// Outside edit mode slot 42 keeps the gold frame pane.
			face.getComponent(42).setLinkedStack(oPane);
			face.getComponent(42).createItemStack();
			
		}
				
		// Only operators get the mode toggle in slot 4.
		if (player.isOp()) {
			
			String mode = LocaleUtil.uiText("RM_Button_Mode_View");
			Material mat = Material.BOOK;
			
			if (inEditMode) {
				
				mode = LocaleUtil.uiText("RM_Button_Mode_Edit");
				mat = Material.WRITABLE_BOOK;
				
			}
			
			ItemStack editComp = TUItems.createItem(mat, MineItems.goldBold() + mode,
					TUItems.basicLore(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), LocaleUtil.uiText("RM_Button_Mode_Toggle")),
							MineItems.whiteBold() + " " + LocaleUtil.uiText("General_Admin_Visible"),
							" "
						));
			
			TUItems.addLore(editComp, MineUtil.wrapText(LocaleUtil.uiText("RM_Button_Mode_Desc"), 45, ChatColor.WHITE, 1));
			
			class editModeComp extends TUIComponent {

				public editModeComp(int slot, ItemStack stack) {
					super(slot, stack);
					
				}

				@Override
				public void onLeftClick(Player player) {
					
					if (canEdit == false) {
						return;
					}
					
					player.playSound(player.getLocation(), Sound.BLOCK_BAMBOO_WOOD_BUTTON_CLICK_ON, 0.5f, 1.0f);
					// Reopens with the opposite mode and keeps the current selection.
					openRecipeViewer(player, filter, from, face.selectedData, !inEditMode);
					
				}
				
			}	face.addComponent(new editModeComp(4, editComp));
			
		}
		
		// Builds the 3x3 grid one column at a time. i is the top slot of a column, and i + 9 and i
		// + 18 are the cells below it. The same order is used for recipeComps and exemptSlots.
		for (int i = 10; i <= 12; i++) {		
		
			class craftingIngComp extends TUIComponent {

				public craftingIngComp(int slot, ItemStack stack) {
					super(slot, stack);
					
				}

				@Override
				public void onLeftClick(Player player) {
					
					// In view mode, clicking an ingredient opens that ingredient's own MT recipe
					// when one exists, or otherwise its vanilla recipe with no filter. An
					// ingredient with neither does nothing.
					if (inEditMode == false) {
											
						// The lookup uses isSimilar, so the ingredient's amount does not matter.
						MTRecipe ingRecipe = RecipeUtils.getFirstRecipe(this.getLinkedStack());
						
						if (ingRecipe != null) {
							openRecipeViewer(player, filter, from, ingRecipe, inEditMode);		
							player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
						} else if (RecipeUtils.hasVanillaRecipe(this.getLinkedStack())) {
							
							// Opened with fromMenu set to "Item Menu", so the return button leads
							// to the item menu rather than back to this recipe.
							openRecipeViewer(player, MTRecipe.RecipeType.NONE, "Item Menu", null, false, this.getLinkedStack());
							player.playSound(player, Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
							
						}
						
						return;
						
					}
					
					if (canEdit == false) {
						return;
					}
					
					if (inEditMode == true) {
						
						// In edit mode, clicking a grid cell arms confirm the same way a left
						// click in the list does.
						TUIComponent confirmComp = face.getComponent(2);
						
						if (confirmComp.getLinkedStack().getType().equals(Material.LIME_CONCRETE)) {
							
							player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.5f, 1.0f);
							
						} else {
							
							player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 0.5f, 1.0f);
					
						}		
												
						// TUItems.isValid guards the barrier check on the centre cell, since
						// getItem may return null.
						if (TUItems.isValid(face.getInv().getItem(20)) && face.getInv().getItem(20).getType().equals(Material.BARRIER)) {
							
							face.getComponent(20).setLinkedStack(new ItemStack(Material.AIR));
							face.getComponent(20).createItemStack();
							
						}
						
						face.setExempCancelSlots(exemptSlots);
					
						confirmComp.setLinkedStack(TUItems.createItem(Material.LIME_CONCRETE, MineItems.goldBold() + "CONFIRM RECIPE", null));
						confirmComp.createItemStack();
						
					}
					
				}

			
				
			}	
			
			// Each cell starts empty, and recipes fill it in through setLinkedStack later.
			face.addComponent(new craftingIngComp(i, new ItemStack(Material.AIR)));
			face.addComponent(new craftingIngComp(i + 9, new ItemStack(Material.AIR)));
			face.addComponent(new craftingIngComp(i + 18, new ItemStack(Material.AIR)));
			
			// References are taken back from the face after adding, so recipeComps holds the same
			// components the interface uses.
			recipeComps.add(face.getComponent(i));
			recipeComps.add(face.getComponent(i + 9));
			recipeComps.add(face.getComponent(i + 18));
			
			// These nine slots are the ones setExempCancelSlots receives while editing.
			exemptSlots.add(i);
			exemptSlots.add(i + 9);
			exemptSlots.add(i + 18);
			
		}
		
		// List slots run row by row, 14 to 16, then 23 to 25, then 32 to 34, which gives 9 recipes
		// per page.
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		
		for (int i = 14; i <= 16; i++) { scrollingSlots.add(i); }
		for (int i = 14; i <= 16; i++) { scrollingSlots.add(i + 9); }
		for (int i = 14; i <= 16; i++) { scrollingSlots.add(i + 18); }
		
		face.setScrollingSlots(scrollingSlots);
		
		// Icon and label of the filter button show the active filter: a barrier for none, then a
		// crafting table, loom or smithing table for crude, basic or advanced.
		Material filterMat = Material.BARRIER;
		String deviceDisplay = LocaleUtil.uiText("RM_Button_Filters_None");
		
		if (filter.equals(MTRecipe.RecipeType.CRUDE)) {filterMat = Material.CRAFTING_TABLE; deviceDisplay = LocaleUtil.uiText("RM_Button_Filters_Crude");}
		if (filter.equals(MTRecipe.RecipeType.BASIC)) {filterMat = Material.LOOM; deviceDisplay = LocaleUtil.uiText("RM_Button_Filters_Basic");}
		if (filter.equals(MTRecipe.RecipeType.ADVANCED)) {filterMat = Material.SMITHING_TABLE; deviceDisplay = LocaleUtil.uiText("RM_Button_Filters_Advanced");}
		
		ArrayList<String> filterLore = TUItems.basicLore(ChatColor.GOLD + " " 
					+ LocaleUtil.uiText("RM_Button_Filters_Filter_Device") + ": " 
					+ ChatColor.WHITE + deviceDisplay);
		filterLore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), LocaleUtil.uiText("RM_Button_Filters_Left")));
		filterLore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Right_Click"), LocaleUtil.uiText("RM_Button_Filters_Right")));
		
		// The lore states whether recipes without the required technology are currently shown or
		// hidden.
		if (showLocked.containsKey(player.getUniqueId())) {			
		
			filterLore.add(" ");
			filterLore.add(MineItems.whiteBold() + " " + LocaleUtil.uiText("RM_Button_Filters_Showing"));
			
		} else {
					
			filterLore.add(" ");
			filterLore.add(MineItems.whiteBold() + " " + LocaleUtil.uiText("RM_Button_Filters_Hiding"));
			
		}
		
		// Filter button in slot 49. A left click moves to the next filter and a right click
		// toggles showing locked recipes; each reopens the viewer.
		class assembler extends TUIComponent {

			public assembler(int slot, ItemStack stack) {
				super(slot, stack);
				
			}

			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
				
                // Cycles NONE, CRUDE, BASIC, ADVANCED and back to NONE. Any other type falls to
                // the default case and keeps the current filter.
                MTRecipe.RecipeType newFilter = filter;
				
				switch (newFilter) {
					case NONE:
						
						newFilter = MTRecipe.RecipeType.CRUDE;
						break;
						
					case CRUDE:
						
						newFilter = MTRecipe.RecipeType.BASIC;
						
						break;
						
					case BASIC:
						
						newFilter = MTRecipe.RecipeType.ADVANCED;
						
						break;
						
					case ADVANCED:
				   		
						newFilter = MTRecipe.RecipeType.NONE;
						break;
						
					default:
						
						break;
						
				}
				
				// The choice is stored per player and also passed straight into the reopen.
				recipeFilter.put(player.getUniqueId(), newFilter);
				
				openRecipeViewer(player, newFilter, from, forcedRecipe, inEditMode);
				
			}

			@Override
			public void onRightClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
				
				// Toggles by adding or removing the player's key. getViewerRecipes only checks
				// whether the key is present.
				if (showLocked.containsKey(player.getUniqueId())) {
					
					showLocked.remove(player.getUniqueId());
					
				} else {
					
					showLocked.put(player.getUniqueId(), true);
					
				}
				
				openRecipeViewer(player, filter, from, forcedRecipe, inEditMode);
				
			}
			
			
			
		}	face.addComponent(new assembler(49, TUItems.setModelData(TUItems.createItem(filterMat, MineItems.buttonTitle() + LocaleUtil.uiText("RM_Button_Filters") , filterLore), 9520)));
		
		// Left scroll in slot 48. It clears the grid, the Crafted At button and the confirm
		// button, so nothing from the previous page stays shown.
		class leftScroll extends TUIComponent {
			
			public leftScroll(int slot, ItemStack stack) {
				super(slot, stack);
				
			}
				
			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 0.5f, 1.0f);
				
				for (TUIComponent comp : recipeComps) {
					
					comp.setLinkedStack(new ItemStack(Material.AIR));
					comp.createItemStack();
					
				}
				
				face.getComponent(38).setLinkedStack(oPane);
				face.getComponent(38).createItemStack();
				
                face.getComponent(2).setLinkedStack(oPane);
				face.getComponent(2).createItemStack();
                
				// The page is clamped at 0 before being saved, so a reopen never asks for a
				// negative page.
				int newPage = face.getPage() - 1;
			
				if (newPage < 0) { 
					
					newPage = 0; 
					
				}
				
				// Only records the page for later reopens. The face is handed to setLeftComp
				// below, and the scrolling base class works with it from there.
				recipePage.put(player.getUniqueId(), newPage);				
				
			}
			
			
		} leftScroll leftScroller = new leftScroll(48, MineUtil.getLeftScollingStack());
        
		// Right scroll in slot 50. It clears the grid, the Crafted At button and the confirm
		// button the same way as the left scroll.
		class rightScroll extends TUIComponent{

			public rightScroll(int slot, ItemStack stack) {
				super(slot, stack);
				
			}

			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 0.5f, 1.0f);
				
				for (TUIComponent comp : recipeComps) {
					
					comp.setLinkedStack(new ItemStack(Material.AIR));
					comp.createItemStack();
					
				}
						
				face.getComponent(38).setLinkedStack(oPane);
				face.getComponent(38).createItemStack();
				
                face.getComponent(2).setLinkedStack(oPane);
				face.getComponent(2).createItemStack();
                
				// Records the next page. Unlike the left button, this value has no upper bound.
				recipePage.put(player.getUniqueId(), face.getPage() + 1);
				
			}
			
			
			
		} rightScroll rightScroller = new rightScroll(50, MineUtil.getRightScrollingStack());
		
        face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		
		// The remembered page is restored only when no recipe is forced, so opening a specific
		// recipe starts from page 0.
		if (recipePage.containsKey(player.getUniqueId()) && forcedRecipe == null) {
			
			face.setPage(recipePage.get(player.getUniqueId()));
			
		}
	
		
		// The return button is added only when an origin is given, and it recognises only the
		// "Main Menu" and "Item Menu" origins. Other origins do nothing on click.
		if (from != null) {

			class returnButton extends TUIComponent {

				public returnButton(int slot, ItemStack stack) {
					super(slot, stack);
					
				}

				@Override
				public void onLeftClick(Player player) {
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
					

					if (from.equals("Main Menu")) {
						
						MainMenu.openGuideMenu(player, null);
						
					}
					
					if (from.equals("Item Menu")) {
						
						ItemMenu.openItemMenu(player);
						
					}
					
				}
				
			}	face.addComponent(new returnButton(53, MainMenu.createReturnArrow()));
			
		}
		
	    // Removes the white pane in slot 45 and puts an info button there, with separate admin and
	    // user text.
	    face.removeComponent(45);
	    
	    if (player.isOp()) {
	    	
	    	face.addComponent(MineUtil.createInfoComponent(45, LocaleUtil.uiText("RM_Info_Desc_Admin")));
	    	
	    } else {
	    	
	    	face.addComponent(MineUtil.createInfoComponent(45, LocaleUtil.uiText("RM_Info_Desc_User")));
	    	
	    }
	    
		// The list is drawn before opening. The overridden openInterface then draws any forced or
		// vanilla recipe into the grid.
		face.updateScrolling();
		
		face.openInterface(player);
		
	}
	
	/**
	 * Builds the Crafted At icon and label for a type, and returns a gold pane when the type is
	 * null (nothing selected). CRUDE shows a crafting table labelled Crude Assembler, and NONE
	 * shows a barrier labelled Nowhere. Edit hints are added only for an operator in edit mode.
	 */
	static ItemStack getCraftedAtStack(MTRecipe.RecipeType craftingDevice, boolean canEdit, boolean inEditMode) {
		
		if (craftingDevice == null) {
			
			return MainMenu.createGoldPane();
			
		}
		
		Material mat = Material.BARRIER;
		
		// CRAFTING and CRUDE share the crafting table icon but get different labels below. Any
		// other type shows a barrier.
		switch (craftingDevice) {
		
			case CRAFTING:
				mat = Material.CRAFTING_TABLE;
				break;
		
			case CRUDE:
				mat = Material.CRAFTING_TABLE;
				break;
		
			case BASIC:
				mat = Material.LOOM;
				break;
		
			case ADVANCED:
				mat = Material.SMITHING_TABLE;
				break;
		
			default:
				mat = Material.BARRIER;
				break;
		
		}
		
		// The enum name is the fallback label for a type none of the checks below rename.
		String at = craftingDevice.toString();
		
		if (craftingDevice.equals(MTRecipe.RecipeType.NONE)) {
			
			at = "Nowhere";
			
		}
		
		if (craftingDevice.equals(MTRecipe.RecipeType.ADVANCED)) {
			
			at = "Advanced Assembler";
			
		}
		
		if (craftingDevice.equals(MTRecipe.RecipeType.BASIC)) {
			
			at = "Basic Assembler";
			
		}
		
		if (craftingDevice.equals(MTRecipe.RecipeType.CRUDE)) {
			
			at = "Crude Assembler";
			
		}
		
		if (craftingDevice.equals(MTRecipe.RecipeType.CRAFTING)) {
			
			at = "Crafting Table";
			
		}
		
		ArrayList<String> lore = new ArrayList<String>();
		
		if (canEdit == true && inEditMode == true) {
			
			lore = TUItems.basicLore(ChatColor.GOLD + " Left Click: " + ChatColor.WHITE + "Change", ChatColor.GOLD + " Right Click: " + ChatColor.WHITE + "Delete Recipe");
			
		}
		
		return TUItems.createItem(mat, ChatColor.GOLD + "" + ChatColor.BOLD + "Crafted At" + MineItems.whiteBold()+ " >> " + at, lore);
		
	}
	
	/**
	 * Builds IDs of the form custom_Name_N for recipes made in the viewer. N is one more than the
	 * highest suffix among recipes that are not default and whose ID, with custom_ removed,
	 * contains Name. With custom_Drill_2 present, a Drill result gets custom_Drill_3.
	 */
	public static String getNextCustomRecipeName(ItemStack target) {
		
		String name = TUMaths.getItemName(target);
		
		int highest = 1;
		
		// Default recipes are skipped, so their suffixes such as BASIC are never parsed.
		for (MTRecipe recipe : getAllRecipeData()) {
			
			if (recipe.isDefaultRecipe()) {
				
				continue;
				
			}
			
			String id = recipe.getRecipeID();
			// Removes the prefix so matching and splitting work on Name_N.
			id = id.replace("custom_", "");
			
			// This is a substring match, so a longer name that contains this one also counts
			// toward the suffix.
			if (id.contains(name)) {
				
				// Integer.valueOf throws NumberFormatException when the last token is not a
				// number, so every matching ID is expected to end in digits.
				int idNum = Integer.valueOf(id.split("_")[id.split("_").length -1]);
				
				if (idNum >= highest) {
					
					highest = idNum + 1;
					
				}
				
			}
			
		}
				
		return "custom_" + name + "_" + highest;
		
	}
	
	/**
	 * Key for the crude assembler's Bukkit crafting recipe. It is created when the class loads, so
	 * the plugin instance must already be available at that point.
	 */
	public static NamespacedKey crudeKey = new NamespacedKey(MineMain.getPlugin(), "MT-CRUDE");
	
	/**
	 * Adds the shaped crafting-table recipe for the crude assembler, only when config allows it.
	 */
	public static void addCrudeRecipe() {
		
		if (MineMain.crudeAssemblerRecipe == true) {
			
			// Checks by key first, so calling this again does not register the recipe a second
			// time.
			if (Bukkit.getRecipe(crudeKey) == null) {
				
				ItemStack resultStack = (new CrudeAssembler(null)).getDeviceStack();
				
				ShapedRecipe recipe = new ShapedRecipe(crudeKey, resultStack);
				// Copper on the top and bottom rows, iron on both sides of a central redstone
				// block.
				recipe.shape(new String[] { "CCC" , "IRI" , "CCC" });
				recipe.setIngredient('C', Material.COPPER_INGOT);
				recipe.setIngredient('R', Material.REDSTONE_BLOCK);
				recipe.setIngredient('I', Material.IRON_INGOT);
				Bukkit.addRecipe(recipe);
				
			}
			
		}
		
	}
	
	/**
	 * Finds the first server recipe whose result is similar to the target and writes its
	 * ingredients into the given slots in order, consuming them from the list. The shape
	 * {"CCC","IRI","CCC"} on slots 10 to 30 in row order puts copper in 10 to 12, iron in 19 and
	 * 21, the redstone block in 20, and copper in 28 to 30. Recipes that are neither shaped nor
	 * shapeless give no ingredients, and the search moves on to the next one.
	 */
	public static void mapRecipeIngredientsToSlots(ItemStack target, ArrayList<Integer> slots, TUInterface face) {
		
	    // Walks every recipe Bukkit has registered, including furnace and other recipe types.
	    Iterator<Recipe> it = Bukkit.recipeIterator();

	    while (it.hasNext()) {
	        	
	        Recipe recipe = it.next();

	        // isSimilar ignores amount, so a recipe yielding 4 still matches a target of 1.
	        if (!recipe.getResult().isSimilar(target)) {
	            continue;
	        }
	        
	        List<ItemStack> ingredients = new ArrayList<>();

	        // Shaped recipes are read row by row and character by character. Each key maps through
	        // the choice map, and an unmapped key such as a space becomes a null so grid positions
	        // stay aligned.
	        if (recipe instanceof ShapedRecipe shaped) {
	            Map<Character, RecipeChoice> choiceMap = shaped.getChoiceMap();

	            for (String row : shaped.getShape()) {
	                for (char c : row.toCharArray()) {

	                    // getChoiceMap may contain keys with no choice, and those are also treated
	                    // as empty cells.
	                    RecipeChoice choice = choiceMap.get(c);

	                    if (choice == null) {
	                        ingredients.add(null);
	                    }
	                    else if (choice instanceof RecipeChoice.ExactChoice exact) {
	                        // From each choice only its first option is shown. ExactChoice stacks
	                        // are cloned, while MaterialChoice becomes a plain one-item stack of
	                        // its first material.
	                        ingredients.add(exact.getChoices().get(0).clone());
	                    }
	                    else if (choice instanceof RecipeChoice.MaterialChoice mat) {
	                        ingredients.add(new ItemStack(mat.getChoices().get(0)));
	                    }
	                }
	                // A row narrower than the grid is filled out with nulls, so the next row
	                // starts on the next grid row.
	                for (int k = row.length(); k < 3; k++) {
	                    ingredients.add(null);
	                }
	            }
	        }

	        else if (recipe instanceof ShapelessRecipe shapeless) {

	            // Shapeless ingredients are listed in their stored order with no gaps, so they
	            // fill the grid from the first slot.
	            for (RecipeChoice choice : shapeless.getChoiceList()) {

	                if (choice instanceof RecipeChoice.ExactChoice exact) {
	                    ingredients.add(exact.getChoices().get(0).clone());
	                }
	                else if (choice instanceof RecipeChoice.MaterialChoice mat) {
	                    ingredients.add(new ItemStack(mat.getChoices().get(0)));
	                }
	            }
	        }

	        // Null entries are written too and clear their slot. Once slots run out, further
	        // ingredients are dropped.
	        for (ItemStack ing : ingredients) {

	            // The slots list is changed in place, so callers must pass a list they do not need
	            // afterwards.
	            if (slots.size() > 0) {

	                int slot = slots.get(0);
	                slots.remove(0);

	                face.getComponent(slot).setLinkedStack(ing);
	                face.getComponent(slot).createItemStack();

	            }
	        }

	        // Stops after the first matching recipe that produced ingredients.
	        if (ingredients.size() > 0) {
	            return; 
	        }
	    }
	}
	
	/**
	 * Reports whether any registered server recipe yields a stack similar to the target.
	 * Ingredient clicks in the viewer use it to decide whether to open a vanilla recipe view.
	 */
	public static boolean hasVanillaRecipe(ItemStack target) {
		
	    Iterator<Recipe> it = Bukkit.recipeIterator();

	    while (it.hasNext()) {
	        	
	        Recipe recipe = it.next();

	        if (recipe.getResult().isSimilar(target) == true) {
	            return true;
	        }
	        
	    }
	    
	    return false;
	    
	}
	
}
