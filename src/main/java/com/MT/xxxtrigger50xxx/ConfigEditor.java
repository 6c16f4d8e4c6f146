/*
 * Shows the plugin's settings as a paged chest menu in which each setting can be edited in
 * config.yml. getConfigStacks lists the settings in display order, each as an item whose name
 * carries the key and its current value, and the three builder methods format those items from the
 * static config reference. openConfigEditor refreshes that reference, lays out a gold-pane border
 * with scrolling slots, scroll buttons and a return arrow, then opens the menu. A click parses the
 * item name back into key and value, flips a boolean or asks for a number in chat, then saves,
 * runs MineMain.loadConfigValues and redraws the menu.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class ConfigEditor {
	
	/**
	 * Gold bold prefix for the key part of each item name; a click strips it again along with the
	 * other colors before parsing.
	 */
	private static String format = ChatColor.GOLD + "" + ChatColor.BOLD;
	/**
	 * Holds the object returned by getConfig, taken again each time the editor opens. The three
	 * stack builders below read their values from it.
	 */
	private static FileConfiguration config = MineMain.getPlugin().getConfig();
	
	/**
	 * The item name has the form key: value, and the click handler splits on ': ' to recover both,
	 * so a key must not contain that sequence. The lore is the description wrapped with width
	 * argument 45 in white, then a blank line, then the left-click hint for the value type.
	 */
	private static ItemStack configBoolStack(Material mat,String key, String desc) {
		ArrayList<String> lore = MineUtil.wrapText(desc, 45,ChatColor.WHITE,1);
		lore.add(" ");
		lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), LocaleUtil.uiText("CM_Bool")));
		return TUItems.createItem(mat, format + key + ": " + ChatColor.WHITE + config.getBoolean(key), lore);
	}
	/**
	 * An int value prints without a period, for example Miner Mode: 1, and that is how a click
	 * knows to ask for a whole number.
	 */
	private static ItemStack configIntStack(Material mat,String key, String desc) {
		ArrayList<String> lore = MineUtil.wrapText(desc, 45,ChatColor.WHITE,1);
		lore.add(" ");
		lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), LocaleUtil.uiText("CM_Integer")));
		return TUItems.createItem(mat, format + key + ": " + ChatColor.WHITE + config.getInt(key), lore);
	}
	/**
	 * A double value always prints with a period, for example Pickaxe Damage Amount: 1.0, and that
	 * makes the click handler ask for a decimal.
	 */
	private static ItemStack configDoubleStack(Material mat,String key, String desc) {
		ArrayList<String> lore = MineUtil.wrapText(desc, 45,ChatColor.WHITE,1);
		lore.add(" ");
		lore.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), LocaleUtil.uiText("CM_Double")));
		return TUItems.createItem(mat, format + key + ": " + ChatColor.WHITE + config.getDouble(key), lore);
	}
	
	public static void openConfigEditor(Player player) {
		// The config is fetched and stored in the static field first, so every stack built for
		// this menu reads the current values.
		FileConfiguration config = MineMain.getPlugin().getConfig();
		ConfigEditor.config = config;
		ItemStack pane = MainMenu.createGoldPane();
		
		// Scrolling view over the editable config entries
		class ConfigScroller extends TUInterface{
			/**
			 * This is the same object that ConfigEditor.config holds when the menu opens. setValue
			 * writes through it, so an edit shows up in the rebuilt stacks.
			 */
			private FileConfiguration config;
			
			public ConfigScroller(String title, int rows, FileConfiguration config) {
				super(title, rows);
				this.config = config;
			}
			
			@Override
			public ItemStack defineScrolling(int i) {
				// The full list is rebuilt on each call, so a setting's position follows its order
				// in getConfigStacks. An index past the end gets null.
				ArrayList<ItemStack> stacks = getConfigStacks();
				return i < stacks.size() ? stacks.get(i) : null;
			}
			
			// A left click flips a boolean, or asks in chat for a number (a decimal where the value
			// shows one); the value is saved to config.yml and read back into MineMain.
			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {
				if (!event.isLeftClick()) return;
				// For example, Debug Mode: false splits into [Debug Mode, false]. Only the item
				// name is used, so the type is recovered from how the value prints.
				String[] entry = ChatColor.stripColor(item.getItemMeta().getDisplayName()).split(": ");
				// A boolean needs no typed input; the opposite value is saved straight away.
				if (entry[1].equals("true") || entry[1].equals("false")) {
					setValue(player, entry[0], !Boolean.parseBoolean(entry[1]));
					return;
				}
				// A period in the shown value marks a double.
				boolean decimal = entry[1].contains(".");
				// numbersonly is false because inputAction below does its own, stricter pattern
				// check.
				ChatInput input = new ChatInput(MineUtil.colon(entry[0], LocaleUtil.uiText(decimal ? "CM_Double" : "CM_Integer")), false) {
					@Override
					public void inputAction(String message) {
						// The integer pattern allows at most nine digits, so Integer.valueOf
						// cannot overflow, since 999999999 is below 2147483647. The decimal
						// pattern needs digits on both sides of any period, so -0.5 passes while
						// .5 and 1. do not. A rejected reply only gets the number message, and the
						// question is not asked again.
						if (message.matches(decimal ? "-?\\d+(\\.\\d+)?" : "-?\\d{1,9}")) {
							// The (Object) casts stop the conditional from promoting the Integer
							// to double. Without them, 5 would be stored as 5.0 and an int setting
							// would turn into a double.
							setValue(player, entry[0], decimal ? (Object) Double.valueOf(message) : (Object) Integer.valueOf(message));
						} else {
							player.sendMessage(getNumberMessage());
						}
					}
				};
				// Keeps the period; without this, ChatInput strips it and 0.5 would arrive as 05.
				input.setIgnorePeriod(true);
				// start closes the inventory. setValue reopens the menu after a valid reply, but a
				// rejected reply or a timeout leaves it closed.
				input.start(player);
			}
			
			/**
			 * The order matters: the value is saved to config.yml, then MineMain.loadConfigValues
			 * runs, and only then are the stacks rebuilt and the menu reopened. This way the shown
			 * value matches what was saved.
			 */
			private void setValue(Player player, String key, Object value) {
				config.set(key, value);
				MineMain.getPlugin().saveConfig();
				MineMain.loadConfigValues();
				updateScrolling();
				openInterface(player);
			}
		}
		
		ConfigScroller face = new ConfigScroller(MineItems.uiTitle() + LocaleUtil.uiText("CM_Title"), 6, config);
		// Six rows give slots 0 to 53; this loop fills the top row, 0 to 8.
		for(int i = 0;i<9;i++) {
			face.addComponent(new TUIComponent(i, pane));
		}
		
		// Left column: 0, 9, 18, 27, 36 and 45.
		for(int i = 0;i<=45;i+=9) {
			face.addComponent(new TUIComponent(i, pane));
		}
		
		// Right column: 17, 26, 35, 44 and 53; the next step, 62, ends the loop.
		for(int i = 17;i<=54;i+=9) {
			face.addComponent(new TUIComponent(i, pane));
		}
		
		// Bottom row, 45 to 52; slots 48 and 50 are also given scroll buttons below.
		for(int i = 45;i<53;i++) {
			face.addComponent(new TUIComponent(i, pane));
		}
		// The scrolling slots are the 7 by 4 block inside the border: 28 slots on rows two to
		// five, columns two to eight.
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		for (int j = 10;j<17;j++) {
			scrollingSlots.add(j);
		}
		for (int j = 19;j<26;j++) {
			scrollingSlots.add(j);
		}
		for (int j = 28;j<35;j++) {
			scrollingSlots.add(j);
		}
		for (int j = 37;j<44;j++) {
			scrollingSlots.add(j);
		}
		face.setScrollingSlots(scrollingSlots);
		
		// Its click only plays a sound. The component is also handed to setLeftComp below, just as
		// rightScroll is handed to setRightComp.
		class leftScroll extends TUIComponent{
			public leftScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
			
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
			}
		}
		
		leftScroll leftScroller = new leftScroll(48, MineUtil.getLeftScollingStack());
		
		class rightScroll extends TUIComponent{
			public rightScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
			
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
			}
		}
		
		rightScroll rightScroller = new rightScroll(50, MineUtil.getRightScrollingStack());
		
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		
		class ReturnArrow extends TUIComponent{
			public ReturnArrow(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
			
			@Override
			public void onLeftClick(Player player) {
				// Goes back to the guide menu, passing null as its second argument.
				MainMenu.openGuideMenu(player, null);
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
			}
		}
		
		face.addComponent(new ReturnArrow(53, MainMenu.createReturnArrow()));
		// Builds the first set of stacks before the menu is shown.
		face.updateScrolling();
		face.openInterface(player);
	}
	
	/**
	 * The order of this list sets the order in the menu. Each key must match its config.yml path,
	 * and each builder must match the stored type, because the printed value decides which input a
	 * click asks for.
	 */
	static ArrayList<ItemStack> getConfigStacks(){
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
		stacks.add(configBoolStack(Material.CREEPER_HEAD,"Debug Mode", "Useful for diagnosing issues."));
		stacks.add(configBoolStack(Material.GRASS_BLOCK,"Require Loaded Chunks", "If this is set to true, devices will not work if their chunk is not loaded."));
		// The settings inside this block are listed only when MineMain.isFree is false.
		if(!MineMain.isFree) {
			stacks.add(configBoolStack(Material.REDSTONE_BLOCK,"Use Power System", "If you want all devices to use power keep this enabled."));
			stacks.add(configBoolStack(Material.BREWING_STAND,"Use Technology Progression", "Controls weather or not Technology is needed to place or break devices."));
			stacks.add(configBoolStack(Material.BREWING_STAND,"Share Tech Progression", "If set to true, users will share tech progression with anyone they are sharing with in /mt sharing"));
			stacks.add(configBoolStack(Material.BREWING_STAND,"Disable Tech Bar", "This disables the boss tech bar from showing up, in the event that your using a lot of boss bars for other things you might want to do this."));
			stacks.add(configIntStack(Material.DIAMOND_PICKAXE,"Miner Mode","Changes how miners actually work, read config for better information. 0 = Virtual, 1 = Physical"));
			stacks.add(configIntStack(Material.BEDROCK,"Max Auto Miner Depth","This is how far an auto miner can mine down relative to itself."));
			stacks.add(configDoubleStack(Material.IRON_PICKAXE,"Pickaxe Damage Amount","This determines the damage pickaxes take in quarry's / autominers."));
			stacks.add(configBoolStack(Material.GOLDEN_PICKAXE,"Virtual Mining Warmup", "When using mining mode 0 you can make autominers not benefit from being placed at a lower y level."));
			stacks.add(configDoubleStack(Material.GOLDEN_PICKAXE,"Virtual Mining Drop Scaling","Make valuable resource drop more ore less, 0.5 would be double drops and 2.0 would be half the drops."));
			stacks.add(configIntStack(Material.GOLDEN_PICKAXE,"Virtual Mining Spacing","When using mining mode 0 auto miners must be placed a certain amount of distance away from each other."));
			stacks.add(configDoubleStack(Material.BREWING_STAND,"Technology Price Scale","Make tech cost more ore less, 0.5 would be half the cost."));
			stacks.add(configDoubleStack(Material.GOLD_ORE,"Resource Chunk Multiplier","Changing this to 2.0 will make all the resource chunks provid double the resources."));
			stacks.add(configBoolStack(Material.GOLD_ORE,"Resource Zone Creation","You can disable this and use the admin command to make your own if you want to."));
			stacks.add(configBoolStack(Material.GOLD_ORE,"Resource Zone Regeneration","If enabled resource zones will slowly regenerate their resource every hour."));
			stacks.add(configDoubleStack(Material.GOLD_ORE,"Resource Zone Regeneration Amount","Read config, The percentage of resources to regenerate in a zone per hour."));
			stacks.add(configIntStack(Material.NETHER_BRICK_SLAB,"Auto Butcher Amount","This is the amount of animals that need to be present for auto butchering to work."));
			stacks.add(configBoolStack(Material.MOSS_BLOCK,"Resource Zone Empty Deletion","If an RZ runs out of resources it will be removed when emptied if set to true."));
			stacks.add(configIntStack(Material.MOSS_BLOCK,"Resource Zone Spacing","This is the distance at which you can scan for more zones from existing zones."));
			stacks.add(configIntStack(Material.WAXED_COPPER_BULB,"Max Chunk Loader Radius","The hard limit will always be 10 for OP's, however this limit is for normal players."));
			stacks.add(configBoolStack(Material.ANDESITE_SLAB,"Disable Deep Drills When Unloaded","Read config, Useful for servers wanting deep drills to only work while a player is online or near their factory"));
			stacks.add(configDoubleStack(Material.DAYLIGHT_DETECTOR,"Dust Buildup Rate","This setting will impact the chance for debris to build up on solar panels, read the config for more information. Lower value means faster buildup."));
			stacks.add(configIntStack(Material.PLAYER_HEAD,"Human Teleporter Range","This allows you to change the max teleport range, using -1 will make human teleporters work at any range."));
			stacks.add(configBoolStack(Material.TARGET,"Allow Classic Elevators","when setting this to true, you can now jump on an elevator for it to teleport up and sneak to teleport down! Using f will also still work when set to true!"));
			stacks.add(configBoolStack(Material.GOLDEN_AXE,"Auto Logger Breaks Leaves","If this is set to true, the autologger will break leaves, an axe is still required to do this however axes last a lot longer when breaking leaves almost like having unbreaking."));
		}
		
		// From here on, each setting is listed whatever isFree holds.
		stacks.add(configIntStack(Material.OBSERVER,"Battery Max Capacity","You can change the capacity of any newly placed batteries with this."));
		stacks.add(configIntStack(Material.PLAYER_HEAD,"Device Item Head Distance","This is the distance that heads become visible at. For servers with high density devices in one area, setting this lower can see an increase fps / tps. Setting this to 1 will make it so the devices cannot render their skins."));
		stacks.add(configBoolStack(Material.CRAFTING_TABLE, "Autocrafter Disable Custom Items", "Setting this to true will make the autocrafter no longer be able to craft custom recipes."));
		stacks.add(configBoolStack(Material.TOTEM_OF_UNDYING, "Disable Devices When Offline", "You can use this so players devices will not work if they are offline. This happens once every 10 minutes.  This does not apply to OP players."));
		stacks.add(configBoolStack(Material.EMERALD, "Use Periodic Device Saving", "Read config, allow devices to save their state over time, rather then only on shutdown."));
		stacks.add(configBoolStack(Material.CRAFTING_TABLE, "Populate Default Recipes", "This populates crafting recipes for all MT items. Read config for better information."));
		stacks.add(configBoolStack(Material.WHITE_WOOL, "Use Cloud Coverage", "Drastically changes output of solar panels by adding clouds."));
		stacks.add(configBoolStack(Material.WHITE_CONCRETE, "Allow Speed Changes","Controls if concrete or smooth stone gives a speed buff when being walked on."));
		stacks.add(configBoolStack(Material.BARRIER, "Disable Version Checking","You can disable version checking, useful if you need to use an older version for some reason."));
		stacks.add(configIntStack(Material.COMPASS,"Close Distance","Read config, this effects alot of mechanics."));
		stacks.add(configIntStack(Material.COMPASS,"Near Distance","Most sounds play at this distance."));
		stacks.add(configIntStack(Material.COMPASS,"Far Distance","Rendering power icons with wire tool, auto devices particle lines and more."));
		stacks.add(configIntStack(Material.COMPASS,"Distant Distance","Controls some mechnical things and particles for things like turrets."));
		stacks.add(configIntStack(Material.DROPPER,"Belt Item Distance","Controls the distance at which items are visible on belts."));
		stacks.add(configIntStack(Material.DAYLIGHT_DETECTOR,"Solar Panel Cloud Level","Clouds do not effect solar panels above this."));
		stacks.add(configDoubleStack(Material.LIME_CONCRETE,"Dissapation Multiplier","Read config, changes how well enviroment obsorbs pollution."));
		stacks.add(configDoubleStack(Material.LIME_CONCRETE,"Pollution Move Percent","Read config, changes how fast pollution spreads."));
		stacks.add(configDoubleStack(Material.LIME_CONCRETE,"Pollution Multiplier","Read config, changes how much pollution devices make."));
		stacks.add(configBoolStack(Material.WHEAT,"Plant Growth Stunting","Read config, allow crops to have stunted growth in polluted areas."));
		stacks.add(configBoolStack(Material.COW_SPAWN_EGG,"Animal Spawn Canceling","Read config, allow breeded animals to have a chance to cancel in polluted areas."));
		stacks.add(configIntStack(Material.NETHER_WART_BLOCK,"Nest Spawn Timer","Read config, this is how long it takes in seconds for a SuperChunk to attempt to spawn a biter nest."));
		stacks.add(configIntStack(Material.NETHER_WART_BLOCK,"Nest Spawn Chance Factor","Read config, This decides the chance to spawn a nest in a SuperChunk."));
		stacks.add(configIntStack(Material.NETHER_WART_BLOCK,"Nest Expansion Price","Read config, this is the price of expansion pollution stored by a nest to create a new nest nearby"));
		stacks.add(configDoubleStack(Material.NETHER_WART_BLOCK,"Biter Price Multiplier","Read config, the price in pollution to spawn more advanced biters."));
		stacks.add(configIntStack(Material.NETHER_WART_BLOCK,"Nest Defender Biters","How many biters can spawn to protect a nest."));
		stacks.add(configIntStack(Material.NETHER_WART_BLOCK,"Attack Biters","How many biters can attack in a wave."));
		stacks.add(configIntStack(Material.NETHER_WART_BLOCK,"Attack Gather Time","Read config, how long in seconds an attack will gather biters for."));
		stacks.add(configBoolStack(Material.NETHER_WART_BLOCK,"Attack Only Online","Read config, stop attacks from attacking offline player factories."));
		stacks.add(configIntStack(Material.NETHER_WART_BLOCK,"Evolution Amount Percentage","Read config, controls the types of biters spawned."));
		stacks.add(configBoolStack(Material.NETHER_WART_BLOCK,"Biter Victory Nests","When biters attack an area and kill all devices in the area, they will form a nest in that location, you can disable this if you dont want this."));
		stacks.add(configBoolStack(Material.RED_BANNER,"Use Wave Defense","Read config, this system uses parts of the biter system, but is seperate."));
		stacks.add(configIntStack(Material.RED_BANNER,"Wave Interval","The interval at which waves will spawn and attack players."));
		stacks.add(configIntStack(Material.RED_BANNER,"Interval Variance","This will make the next wave come either sooner or later by this many seconds."));
		stacks.add(configBoolStack(Material.CARTOGRAPHY_TABLE,"Allow Train Catching","This controls weather or not users can teleport using trains or not."));
		stacks.add(configBoolStack(Material.DROPPER,"Use Mover Caching","If this is set to true, movers will use caching, this is experimental and could cause issues, but it can improve mover perfomance by insane margins."));
		
		return stacks;
	}
}
