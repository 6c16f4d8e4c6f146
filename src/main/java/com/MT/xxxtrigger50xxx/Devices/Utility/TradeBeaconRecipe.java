/*
 * Holds the pool of possible trade-ship offers and turns them into Bukkit MerchantRecipes. Each
 * entry keeps its ingredients and result as stack strings, plus a ship type, a minimum grid score,
 * an optional tech and a range of trade uses. Constructing an entry adds it to the static pool and
 * saves it, and onCreate() puts loaded entries back into the pool. populateDefaultTradeRecipes()
 * adds the built-in offers by name and skips names already present. getTradeRecipes(type) returns
 * the ANY offers followed by those for the given ship, and TradeBeacon builds fresh recipes from
 * them with getRecipe().
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Generators.GeothermalGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.SolarPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.TidalGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.WindTurbine;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Boiler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AdvancedAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crafter2;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.OilRefinery;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class TradeBeaconRecipe extends Saveable{
	
	
	/**
	 * ANY marks offers shown on every ship; the other values name the ship kinds.
	 */
	public enum ShipType{
		ANY,
		MINING,
		SCIENCE,
		INDUSTRIAL;
	}
	
	/**
	 * Static pool shared by every beacon; entries arrive from the constructor and from onCreate().
	 */
	public static ArrayList<TradeBeaconRecipe> tradesBeaconRecipes = new ArrayList<TradeBeaconRecipe>();
	private static final long serialVersionUID = -8805417880387931915L;
	private String recipeName;
	private String techNeeded;
	private int minScore = 0;
	/**
	 * Lower bound of the rolled number of uses a generated MerchantRecipe allows.
	 */
	private int minTrades = 0; //also serves as trade use number
	private int maxTrades = 0;
	//parse item stacks down to strings
	private String ing1;
	private String ing2;
	private String result;
	private ShipType type;

	/**Adds a trade beacon recipe to default recipe pool
	 * @param tech Technology needed, or null for none
	 * @param minScore Minimum score for grid needed for recipe to be included
	 * @param stack1 first ingredient for the trade merchant recipe
	 * @param stack2 second ingredient for the trade merchant recipe
	 * @param result result for the trade merchant recipe
	 * @param type Type of ship that uses this recipe, use ANY for all ships.
	 */
	public TradeBeaconRecipe(String recipeName, String tech, int minScore, ItemStack stack1, ItemStack stack2, ItemStack result, ShipType type, int minTrades, int maxTrades){
		// recipeName goes to the base class with a fixed group label, and it is also the key that
		// populateDefaultRecipe() matches on.
		super("Trade Beacon Recipes", recipeName);
		this.recipeName = recipeName;
		// Stacks become strings right away, so the caller's ItemStack objects can be reused or
		// changed afterwards without affecting this recipe.
		if(stack1!=null) ing1 = TUItems.createStackString(stack1);
		if(stack2!=null) ing2 = TUItems.createStackString(stack2);
		
		this.result = TUItems.createStackString(result);
		this.minScore = minScore;
		this.type = type;
		
		this.minTrades = minTrades;
		this.maxTrades = maxTrades;
		
		this.techNeeded = tech;
		
		// Joins the pool before saving, so it is offered from now on without a reload.
		tradesBeaconRecipes.add(this);
		save();
	}
	
	@Override
	public void onCreate(boolean isFirstTime) {
		// The guard stops an instance already in the pool, such as one added by the constructor,
		// from being listed twice.
		if(!tradesBeaconRecipes.contains(this))
			tradesBeaconRecipes.add(this);
	}
	
	/**Returns a new MerchantRecipe according to set settings.
	 */
	public MerchantRecipe getRecipe() {
		// Each call rebuilds the stacks from their strings and re-rolls the uses, so each ship
		// visit gets independent objects; e.g. the cobble-for-iron trade (16, 32) allows a use
		// count rolled by TUMaths.rollRange between 16 and 32.
		MerchantRecipe recipe = new MerchantRecipe(TUItems.createStackFromString(result), TUMaths.rollRange(minTrades, maxTrades));
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		if(ing1!=null) ings.add(TUItems.createStackFromString(ing1));
		if(ing2!=null) ings.add(TUItems.createStackFromString(ing2));
		// Ingredients are added in order, first then second, and null ones are skipped; a recipe
		// with neither has no ingredients.
		recipe.setIngredients(ings);
		return recipe;
	}
	
	public String getRecipeName() { return recipeName; }
	public ShipType getShipType() { return type; }
	public int getMinScore() { return minScore; }
	public String getTechNeeded() { return techNeeded; }
	
	
	
	
	public static void populateDefaultTradeRecipes() {
		// The jerky result is a renamed stack of 4 cooked rabbit.
		ItemStack spaceJerky = TUItems.createItem( Material.COOKED_RABBIT, ""+ChatColor.WHITE+"Space Jerky");
		spaceJerky.setAmount(4);
		
		//General Trades
		ItemStack goldBar = new ItemStack(Material.GOLD_INGOT);
		
		//Automation Science Pack
		ItemStack automationScience = MineItems.getIndustrialItem("Automation Science Pack");
		
		//Logistic Science Pack
		ItemStack logiScience = MineItems.getIndustrialItem("Logistic Science Pack");
		
		
		// Offered on every ship, for one gold ingot.
		populateDefaultRecipe("A. Jerky Trade", 0, goldBar, null, spaceJerky, ShipType.ANY, 1, 3); //modular jerky trade
		
		//Industrial Trades
		populateDefaultRecipe("In. Battery 4 Gold", 0, new ItemStack(Material.GOLD_INGOT,4), null, (new Battery2(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 3);
		populateDefaultRecipe("In. Pylon 4 Gold", 0, new ItemStack(Material.GOLD_INGOT,3), null, (new PowerPylon(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 3);
		populateDefaultRecipe("In. Solar 4 Gold", 0, new ItemStack(Material.GOLD_INGOT,5), null, (new SolarPanel(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 2);
		populateDefaultRecipe("In. Wind 4 Gold", 0, new ItemStack(Material.GOLD_INGOT,5), null, (new WindTurbine(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 2);
		populateDefaultRecipe("In. Tidal 4 Gold", 0, new ItemStack(Material.GOLD_INGOT,5), null, (new TidalGenerator(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 2);
		populateDefaultRecipe("In. Geo 4 Gold", 0, new ItemStack(Material.GOLD_INGOT,5), null, (new GeothermalGenerator(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 2);
		// The minScore argument gates the larger devices: a grid below 50 never sees the boiler or
		// advanced assembler, and the refinery needs 75.
		populateDefaultRecipe("In. Boiler 4 Gold", 50, new ItemStack(Material.GOLD_INGOT,10), null, (new Boiler(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 1);
		populateDefaultRecipe("In. Crafter 4 Gold", 20, new ItemStack(Material.GOLD_INGOT,9), null, (new Crafter2(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 2);
		populateDefaultRecipe("In. Basic 4 Gold", 20, new ItemStack(Material.GOLD_INGOT,9), null, (new BasicAssembler(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 2);
		populateDefaultRecipe("In. Advanced 4 Gold", 50, new ItemStack(Material.GOLD_INGOT,16), null, (new AdvancedAssembler(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 2);
		populateDefaultRecipe("In. Refinery 4 Gold", 75, new ItemStack(Material.GOLD_INGOT,24), null, (new OilRefinery(null)).getDeviceStack(), ShipType.INDUSTRIAL, 1, 2);
		
		//Science Trades
		populateDefaultRecipe("Si. Research Lab", 0, automationScience, null, (new ResearchLab(null)).getDeviceStack(), ShipType.SCIENCE, 1, 2);
		// The science ship swaps one automation pack for four basic intermediates, and gears and
		// cables need a score of 20.
		populateDefaultRecipe("Si. Auto 4 Plates", 0, automationScience, null, MineItems.getIndustrialItem("Iron Plate",4), ShipType.SCIENCE, 2, 4);
		populateDefaultRecipe("Si. Auto 4 C.Plates", 0, automationScience, null, MineItems.getIndustrialItem("Copper Plate",4), ShipType.SCIENCE, 2, 4);
		populateDefaultRecipe("Si. Auto 4 Gear", 20, automationScience, null, MineItems.getIndustrialItem("Iron Gear Wheel",4), ShipType.SCIENCE, 2, 4);
		populateDefaultRecipe("Si. Auto 4 Wire", 20, automationScience, null, MineItems.getIndustrialItem("Copper Cable",4), ShipType.SCIENCE, 2, 4);
		
		populateDefaultRecipe("Si. Logi 4 Electronic", 20, logiScience, null, MineItems.getIndustrialItem("Electronic Circuit",4), ShipType.SCIENCE, 1, 4);
		populateDefaultRecipe("Si. Logi 4 Steel", 75, logiScience, null, MineItems.getIndustrialItem("Steel Plate",4), ShipType.SCIENCE, 1, 4);
		populateDefaultRecipe("Si. Logi 4 Advanced Circuit", 100, logiScience, null, MineItems.getIndustrialItem("Advanced Circuit",3), ShipType.SCIENCE, 2, 4);
		populateDefaultRecipe("Si. Logi 4 Plastic Bar", 50, logiScience, null, MineItems.getIndustrialItem("Plastic Bar",4), ShipType.SCIENCE, 2, 4);
		
		// These sell science packs for food or books; chemical and utility packs need grid scores
		// of 100 and 125.
		populateDefaultRecipe("Si. Bread 4 Automation",0, new ItemStack(Material.BREAD), null, MineItems.getIndustrialItem("Automation Science Pack"), ShipType.SCIENCE, 2, 4);
		populateDefaultRecipe("Si. Mutton 4 Logi", 10, new ItemStack(Material.COOKED_MUTTON), null, MineItems.getIndustrialItem("Logistic Science Pack",2), ShipType.SCIENCE, 2, 8);
		populateDefaultRecipe("Si. Book 4 Chemical", 100, new ItemStack(Material.BOOK), null, MineItems.getIndustrialItem("Chemical Science Pack",2), ShipType.SCIENCE, 10, 20);
		populateDefaultRecipe("Si. Cake 4 Utility", 125, new ItemStack(Material.CAKE), null, MineItems.getIndustrialItem("Utility Science Pack",2), ShipType.SCIENCE, 10, 20);
		
		
		//Mining Trades
		populateDefaultRecipe("Mi. Cobble 4 Iron", 0, new ItemStack(Material.COBBLESTONE,16), null, new ItemStack(Material.RAW_IRON,2), ShipType.MINING, 16, 32);
		populateDefaultRecipe("Mi. Deepslate 4 Iron", 0, new ItemStack(Material.COBBLED_DEEPSLATE,12), null, new ItemStack(Material.RAW_IRON,3), ShipType.MINING, 16, 32);
		populateDefaultRecipe("Mi. Diorite 4 Iron", 0, new ItemStack(Material.DIORITE,8), null, new ItemStack(Material.RAW_IRON,2), ShipType.MINING, 16, 32);
		
		populateDefaultRecipe("Mi. Tuff 4 Copper", 10, new ItemStack(Material.TUFF,8), null, new ItemStack(Material.RAW_COPPER,2), ShipType.MINING, 16, 32);
		populateDefaultRecipe("Mi. Cobble 4 Copper", 10, new ItemStack(Material.COBBLESTONE,16), null, new ItemStack(Material.RAW_COPPER,3), ShipType.MINING, 16, 32);
		populateDefaultRecipe("Mi. Andesite 4 Copper", 10, new ItemStack(Material.ANDESITE,8), null, new ItemStack(Material.RAW_COPPER,2), ShipType.MINING, 16, 32);
		
		populateDefaultRecipe("Mi. Granite 4 Gold", 20, new ItemStack(Material.GRANITE,16), null, new ItemStack(Material.RAW_GOLD), ShipType.MINING, 16, 32);
		populateDefaultRecipe("Mi. Calcite 4 Gold", 20, new ItemStack(Material.CALCITE,8), null, new ItemStack(Material.RAW_GOLD), ShipType.MINING, 16, 32);
		
		// Reverse trades: once the grid reaches 30, one gold ingot buys 16 stone blocks.
		populateDefaultRecipe("Mi. Gold 4 Andesite", 30, goldBar, null,  new ItemStack(Material.ANDESITE,16), ShipType.MINING, 2, 4);
		populateDefaultRecipe("Mi. Gold 4 Granite", 30, goldBar, null,  new ItemStack(Material.GRANITE,16), ShipType.MINING, 2, 4);
		populateDefaultRecipe("Mi. Gold 4 Diorite", 30, goldBar, null,  new ItemStack(Material.DIORITE,16), ShipType.MINING, 2, 4);
	}
	
	
	// ======================= RECIPES
	private static void populateDefaultRecipe(String recipeName, int minScore, ItemStack stack1, ItemStack stack2, ItemStack result, ShipType type, int minTrade, int maxTrade) {
		// Matches by name against a copy of the pool. Only names already present are skipped, so
		// saved recipes must be in the pool before this runs if their stored values are to win.
		for(TradeBeaconRecipe tbr : new HashSet<TradeBeaconRecipe>(tradesBeaconRecipes))
			if(tbr.getRecipeName().equals(recipeName))
				return;
		
		 // Default recipes carry no tech requirement. The constructor adds and saves the new entry
		 // itself, so the created object is not kept here.
		 new TradeBeaconRecipe(recipeName, null, minScore, stack1, stack2, result, type, minTrade, maxTrade);
	}
	
	/**
	 * Returns a copy, so callers can change the list without changing the pool.
	 */
	public static ArrayList<TradeBeaconRecipe> getTradeRecipes() {
		return new ArrayList<TradeBeaconRecipe>(tradesBeaconRecipes);
	}
	
	public static ArrayList<TradeBeaconRecipe> getTradeRecipes(ShipType type) {
		ArrayList<TradeBeaconRecipe> trades = new ArrayList<TradeBeaconRecipe>();
		ArrayList<TradeBeaconRecipe> anyTrades = new ArrayList<TradeBeaconRecipe>();
		ArrayList<TradeBeaconRecipe> normalTrades = new ArrayList<TradeBeaconRecipe>();
		
		// Walks a HashSet copy, so the order within each group follows the set and not insertion
		// order.
		for(TradeBeaconRecipe tbr : new HashSet<TradeBeaconRecipe>(tradesBeaconRecipes)) {
			if(tbr.getShipType().equals(type)) normalTrades.add(tbr);
			if(tbr.getShipType().equals(ShipType.ANY)) anyTrades.add(tbr);
		}
		
		// ANY offers come first in the list, so they appear first in the merchant window.
		trades.addAll(anyTrades);
		trades.addAll(normalTrades);
		return trades;
	}
	
}
