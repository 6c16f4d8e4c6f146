package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.entity.BlockDisplay;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 8, movers, trade and blueprints, as players use them: movers between chests and into a furnace, an exporter
 * and an importer trading, a trade beacon's ship and tables, and a blueprint saved at one Blueprinter and printed at
 * another.
 */
class MoversTradeTest {
	@TempDir
	File dir;
	TestConsole c;

	@BeforeEach
	void start() {
		c = new TestConsole(dir);
		c.start();
	}

	@AfterEach
	void stop() {
		c.stop();
	}

	/** Gives the player one of the item ("mt give Steve Mover", "give Steve STONE") and places it from the held slot. */
	private String put(String give, String at) {
		// Strips a leading "mt give " or "give " to find the player: "mt give Steve Pump" gives
		// one Pump, then runs "Steve place 3 64 0". The item must land in the held slot for the
		// place to use it.
		return c.run(give + " 1", give.replaceFirst("^(mt )?give ", "").split(" ")[0] + " place " + at);
	}

	/**
	 * Steve's steam grid: water, a pump at 3 64 0, piped to a boiler at 6 64 0 with the coal, piped to a steam engine
	 * at 8 64 0, a pylon at 6 64 4 reaching 10 blocks and a battery. Steve keeps the Pipe Tool in slot 0 and holds slot 1.
	 */
	private void grid(int coal) {
		c.run("join Steve op", "setblock 3 63 0 WATER", "setblock 3 63 1 WATER", "mt give Steve Pipe Tool 1");
		for (String x : new String[] { "4", "5", "7" }) {
			c.run("setblock " + x + " 64 0 COPPER_BLOCK", "Steve use " + x + " 64 0");
		}
		// Holding slot 1 after the pipes leaves the Pipe Tool in slot 0, so each device given next
		// goes to the held slot and put() places it.
		c.run("Steve hold 1");
		put("mt give Steve Pump", "3 64 0");
		put("mt give Steve Boiler", "6 64 0");
		put("mt give Steve Steam Engine", "8 64 0");
		put("mt give Steve Power Pylon", "6 64 4");
		put("mt give Steve Battery", "4 64 4");
		if (coal > 0) {
			c.run("give Steve COAL " + coal, "Steve use 6 64 0", "Steve click 4 shift");
		}
	}

	/** A mover facing north (Steve faces south) at 0 64 0: a chest behind it at 0 64 1, the given block in front at 0 64 -1. */
	private void moverBetween(String front) {
		c.run("join Steve op", "setblock 0 64 1 CHEST", "setblock 0 64 -1 " + front);
		put("mt give Steve Mover", "0 64 0");
	}

	@Test
	void moverMovesItemsFromChestToChest() {
		moverBetween("CHEST");
		// Four of the five ingots cross in 40 ticks; the one left behind pins how much the mover
		// carries in that time.
		c.run("give Steve IRON_INGOT 5", "Steve use 0 64 1", "Steve click 27 shift", "tick 40");
		assertTrue(c.run("Steve use 0 64 1", "Steve inv").contains("0: 1 x IRON_INGOT"));
		assertTrue(c.run("Steve use 0 64 -1", "Steve inv").contains("0: 4 x IRON_INGOT"));
	}

	@Test
	void moverPutsFuelAndOreInTheFurnaceSlots() {
		moverBetween("FURNACE");
		// Furnace slot 0 is the smelting input and slot 1 the fuel, so each item must go to the
		// slot it belongs in, not merely the first free one.
		c.run("give Steve COAL 2", "give Steve RAW_IRON 2", "Steve use 0 64 1", "Steve click 27 shift", "Steve click 28 shift", "tick 40");
		String furnace = c.run("Steve use 0 64 -1", "Steve inv");
		assertTrue(furnace.contains("0: 2 x RAW_IRON") && furnace.contains("1: 2 x COAL"), furnace);
	}

	@Test
	void moverTakesAnEmptyBucketButNotTheFuelFromAFurnace() {
		moverBetween("CHEST");
		// The chest behind is swapped for a furnace, and the bucket, then the coal, is put by hand
		// into its fuel slot 1.
		c.run("setblock 0 64 1 FURNACE", "give Steve BUCKET 1", "Steve use 0 64 1", "Steve click 3", "Steve click 1", "tick 40");
		c.run("give Steve COAL 3", "Steve use 0 64 1", "Steve click 3", "Steve click 1", "tick 40");
		assertTrue(c.run("Steve use 0 64 1", "Steve inv").contains("1: 3 x COAL"));
		String chest = c.run("Steve use 0 64 -1", "Steve inv");
		assertTrue(chest.contains("0: 1 x BUCKET") && !chest.contains("COAL"), chest);
	}

	@Test
	void moverIsRebuiltAfterRestart() {
		moverBetween("CHEST");
		// Nothing is moved before the restart, so the transfer after it shows the mover was
		// reloaded; players must join again.
		c.restart();
		c.run("join Steve op", "give Steve IRON_INGOT 2", "Steve use 0 64 1", "Steve click 27 shift", "tick 20");
		assertTrue(c.run("Steve use 0 64 -1", "Steve inv").contains("0: 2 x IRON_INGOT"));
	}

	@Test
	void exporterAndImporterTradeAStack() {
		grid(5);
		c.run("join Alex", "eco Steve 100", "eco Alex 0");
		put("mt give Alex Exporter", "3 64 6");
		c.run("give Alex IRON_INGOT 16", "Alex use 3 64 6", "Alex click 54 shift", "Alex click 4 right", "Alex chat 1", "tick");
		put("mt give Steve Importer", "6 64 6");
		c.run("give Steve IRON_INGOT 1", "Steve use 6 64 6", "Steve click 55", "Steve click 15", "Steve click 13 right", "Steve chat 50", "tick",
				"Steve use 6 64 6", "Steve click 11", "Steve chat 2", "tick", "tick 400");
		String importer = c.run("Steve use 6 64 6", "Steve inv");
		assertTrue(importer.contains("42: 1 x IRON_INGOT") && !importer.contains("43: 1 x IRON_INGOT"), importer);
		// 16 items at $1 plus the 2% tax each: the importer paid $16.32 of its $50, the exporter earned $16.
		assertTrue(c.run("Steve click 13", "eco Steve").contains("Balance of Steve: 83.68"));
		assertTrue(c.run("Alex use 3 64 6", "Alex click 4", "eco Alex").contains("Balance of Alex: 16.0"));
		// 16 more, bought two an action: the importer's 27 output slots take 11, the other 5 stay for sale and unpaid.
		c.run("give Alex IRON_INGOT 16", "Alex click 54 shift", "Steve click 13 right", "Steve chat 50", "tick", "tick 400");
		assertTrue(c.run("Steve inv").contains("53: 1 x IRON_INGOT"));
		assertTrue(c.run("Alex inv").contains(": 5 x IRON_INGOT"));
	}

	@Test
	void anExporterPriceTypedInLettersIsRefusedAndTheMenuReopens() {
		c.run("join Steve op");
		put("mt give Steve Exporter", "3 64 6");
		String out = c.run("Steve use 3 64 6", "Steve click 4 right", "Steve chat one", "tick", "Steve inv");
		assertTrue(out.contains("Please enter numbers only.") && out.contains("Price: 0.0"), out);
	}

	@Test
	void addingMoreFundsThanTheBalanceIsRefused() {
		c.run("join Steve op", "eco Steve 10");
		put("mt give Steve Importer", "6 64 6");
		String out = c.run("Steve use 6 64 6", "Steve click 13 right", "Steve chat 500", "tick");
		assertTrue(out.contains("[Steve] [MT] You do not have enough money."), out);
		assertTrue(c.run("eco Steve").contains("Balance of Steve: 10.0"));
		assertTrue(c.run("Steve use 6 64 6", "Steve inv").contains("Funds: 0.0"));
	}

	@Test
	void importerDoesNotBuyFromItsOwnersExporter() {
		c.run("join Steve op", "join Alex");
		put("mt give Steve Exporter", "3 64 6");
		put("mt give Steve Importer", "6 64 6");
		// Steve's own stocked exporter must not count for his importer; only Alex's raises the
		// count to 1.
		c.run("give Steve IRON_INGOT 2", "Steve use 3 64 6", "Steve click 54 right", "Steve click 9", "Steve use 6 64 6", "Steve click 54", "Steve click 15");
		assertTrue(c.run("Steve use 6 64 6", "Steve inv").contains("Exporters: 0"));
		put("mt give Alex Exporter", "0 64 6");
		c.run("give Alex IRON_INGOT 1", "Alex use 0 64 6", "Alex click 54 shift");
		assertTrue(c.run("Steve use 6 64 6", "Steve inv").contains("Exporters: 1"));
	}

	@Test
	void tradeBeaconGetsAShipAndOpensItsTrades() {
		grid(0);
		// The boiler burns a coal each 10 seconds; a chest and a mover keep it fed until a ship comes (30-45 minutes).
		put("mt give Steve Mover", "6 64 1");
		// 320 coal is five stacks, one shift-click each; at one per 200 ticks it lasts 64000
		// ticks, more than the at most 35000 + 20 × 1200 = 59000 the test waits.
		c.run("setblock 6 64 2 CHEST", "give Steve COAL 320", "Steve use 6 64 2", "Steve click 28 shift", "Steve click 29 shift",
				"Steve click 30 shift", "Steve click 31 shift", "Steve click 32 shift");
		put("mt give Steve Trade Beacon", "8 64 4");
		// 35000 ticks is about 29 minutes, just short of the earliest ship; then the test polls a
		// minute (1200 ticks) at a time, up to about 49 minutes in all.
		String out = c.run("tick 35000");
		for (int i = 0; i < 20 && !out.contains("trade ship has entered orbit"); i++) {
			out = c.run("tick 1200");
		}
		assertTrue(out.contains("trade ship has entered orbit"), out);
		String trades = c.run("Steve use 8 64 4", "Steve inv");
		assertTrue(trades.contains("trade 0: 1 x GOLD_INGOT -> 4 x Space Jerky"), trades);
	}

	@Test
	void tradeBeaconWithoutAShipTellsTheWait() {
		c.run("join Steve op");
		put("mt give Steve Trade Beacon", "2 64 2");
		assertTrue(c.run("Steve use 2 64 2").contains("No trade ship is in orbit. The next ship arrives in about"));
		// The wait is told only on the first use; a second use right after leaves it out.
		String again = c.run("Steve use 2 64 2");
		assertTrue(again.contains("No trade ship is in orbit.") && !again.contains("next ship"), again);
	}

	@Test
	void tradeTablesAreListedAndTheDefaultsNotDoubled() {
		c.run("join Steve op");
		String tables = c.run("Steve /mt tables");
		assertTrue(tables.contains("Trade tables: 36") && tables.contains("A. Jerky Trade (ANY, score 0)"), tables);
		assertTrue(c.run("Steve /mt default tables").contains("Default trade tables added."));
		// Adding the default tables again must not add copies: the count stays 36, and after a
		// restart too.
		assertTrue(c.run("Steve /mt tables").contains("Trade tables: 36"));
		c.restart();
		assertTrue(c.run("mt tables").contains("Trade tables: 36"));
	}

	@Test
	void blueprintSavedHereIsPrintedThere() {
		grid(5);
		put("mt give Steve Blueprinter", "0 64 10");
		put("mt give Steve Blueprinter", "12 64 10");
		// The build in front of the first Blueprinter (facing north): 3 wide, 3 long, 2 high; a device and a mover in it.
		put("give Steve STONE", "-1 64 9");
		put("mt give Steve Exporter", "0 64 8");
		put("mt give Steve Mover", "1 64 9");
		put("give Steve OAK_PLANKS", "1 65 7");
		c.run("give Steve PAPER 1", "Steve rename Tower", "Steve use 0 64 10", "Steve click 0", "Steve click 0", "Steve click 1", "Steve click 2",
				"Steve click 55");
		assertTrue(c.run("Steve click 3").contains("Blueprint saved."));
		// The card drops at Steve's eyes; he picks it up into slot 1. The second Blueprinter gets it, blocks and a pickaxe.
		c.run("tick 20", "mt give Steve Exporter 1", "mt give Steve Mover 1", "give Steve STONE 1", "give Steve OAK_PLANKS 1",
				"give Steve IRON_PICKAXE 1", "setblock 11 65 8 DIRT", "Steve use 12 64 10", "Steve click 55");
		assertTrue(c.run("Steve click 8").contains("Blueprint copied from the card."));
		c.run("Steve click 55", "Steve click 56 shift", "Steve click 57 shift", "Steve click 58 shift", "Steve click 59 shift",
				"Steve click 60 shift", "tp Steve 12 64 13", "tick 20");
		String preview = c.run("Steve inv");
		assertTrue(preview.contains("Remaining Blocks") && preview.contains("- STONE x1") && preview.contains("- HOPPER x1"), preview);
		c.run("Steve sneak");
		// Sneaking shows the preview as block display entities; the loop gives it up to 20 ticks
		// to appear.
		boolean shown = false;
		for (int i = 0; i < 20 && !shown; i++) {
			c.run("tick");
			shown = !c.server().getWorlds().get(0).getEntitiesByClass(BlockDisplay.class).isEmpty();
		}
		assertTrue(shown);
		c.run("Steve sneak");
		assertTrue(c.run("Steve click 7", "tick 200").contains("Blueprint Tower has finished printing."));
		// Every block of the 3 × 2 × 3 build is compared with the one 12 blocks east; the text
		// before ':' holds the coordinates and is dropped.
		for (int x = -1; x <= 1; x++) {
			for (int y = 64; y <= 65; y++) {
				for (int z = 7; z <= 9; z++) {
					String here = c.run("block " + x + " " + y + " " + z);
					String there = c.run("block " + (x + 12) + " " + y + " " + z);
					assertEquals(here.substring(here.indexOf(':')), there.substring(there.indexOf(':')), x + " " + y + " " + z);
				}
			}
		}
		String storage = c.run("Steve inv");
		// The Mover and Exporter in storage were used up by the print; the pickaxe stays.
		assertTrue(storage.contains("IRON_PICKAXE") && !storage.contains("x Mover") && !storage.contains("x Exporter"), storage);
		// The printed exporter must open as a device, not only stand as a block.
		assertTrue(c.run("Steve use 12 64 8", "Steve inv").startsWith("Exporter"));
	}

	@Test
	void blueprinterWaitsForAPickaxeAndBlocks() {
		grid(5);
		put("mt give Steve Blueprinter", "0 64 10");
		put("give Steve STONE", "0 64 9");
		c.run("give Steve PAPER 1", "Steve rename Rock", "Steve use 0 64 10", "Steve click 55", "Steve click 3", "tick 20",
				"setblock 0 64 9 CHEST", "give Steve DIAMOND 3", "Steve use 0 64 9", "Steve click 29 shift", "tp Steve 0 64 12",
				"Steve use 0 64 10", "Steve click 55", "Steve click 8", "Steve click 55", "Steve click 7");
		// Missing items are reported one at a time: the pickaxe first, then the stone.
		assertTrue(c.run("tick 40", "Steve inv").contains("Fail Reason: Iron Pickaxe or better missing"));
		c.run("give Steve IRON_PICKAXE 1", "Steve click 56 shift");
		assertTrue(c.run("tick 40", "Steve inv").contains("Fail Reason: Need STONE"));
		// The chest is already broken while the stone is still missing.
		assertTrue(c.run("block 0 64 9").contains("AIR"));
		c.run("give Steve STONE 1", "Steve click 56 shift");
		assertTrue(c.run("tick 40").contains("Blueprint Rock has finished printing."));
		assertTrue(c.run("block 0 64 9").contains("STONE"));
		// The chest in the way was broken; its contents dropped on top of the Blueprinter.
		assertTrue(c.run("tp Steve 0 65 10", "tick", "Steve items").contains("3 x DIAMOND"));
	}

	@Test
	void aDeviceTheBlueprinterBreaksIsRemoved() {
		grid(5);
		put("mt give Steve Blueprinter", "0 64 10");
		put("give Steve STONE", "0 64 9");
		c.run("give Steve PAPER 1", "Steve rename Rock", "Steve use 0 64 10", "Steve click 55", "Steve click 3", "tick 20",
				"setblock 0 64 9 AIR", "mt give Steve Battery 1", "Steve hold 2", "Steve place 0 64 9", "give Steve IRON_PICKAXE 1",
				"give Steve STONE 1", "tp Steve 0 64 12", "Steve use 0 64 10", "Steve click 55", "Steve click 8", "Steve click 56 shift",
				"Steve click 57 shift", "Steve click 7");
		assertTrue(c.run("tick 40").contains("Blueprint Rock has finished printing."));
		// Only the grid's battery at 4 64 4 is left.
		assertTrue(c.run("mt device count").contains("Battery: 1"));
	}
}
