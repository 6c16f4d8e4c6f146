package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 7, liquids and producers, as a player builds them: a steam grid (water, pump, pipes, boiler, steam engine,
 * pylon), the deep drill in resource zones with the oil refinery, the auto breeder and the auto logger.
 */
class LiquidsTest {
	@TempDir
	File dir;
	TestConsole console;

	@BeforeEach
	void start() {
		console = new TestConsole(dir);
		console.start();
	}

	@AfterEach
	void stop() {
		console.stop();
	}

	/**
	 * Water under a pump at 3 64 0, pipes 4-5 64 0 to a boiler at 6 64 0, pipes 6 64 1-2 to a steam engine at 6 64 3
	 * (grindstones at its sides when asked), a pylon at 8 64 3. Afterwards the Pipe Tool is in slot 4, coal in slot 5.
	 */
	static String[] steamGrid(boolean grindstones) {
		// Slots by give order: pump 0, boiler 1, engine 2, pylon 3, Pipe Tool 4, coal 5.
		List<String> lines = new ArrayList<>(List.of("join Steve op", "Steve /mt give Steve Pump 1", "Steve /mt give Steve Boiler 1",
				"Steve /mt give Steve Steam Engine 1", "Steve /mt give Steve Power Pylon 1", "Steve /mt give Steve Pipe Tool 1",
				"give Steve COAL 5", "setblock 3 63 0 WATER", "setblock 3 63 1 WATER"));
		for (String pipe : new String[] { "4 64 0", "5 64 0", "6 64 1", "6 64 2" }) {
			// Each pipe is a copper block marked with the Pipe Tool; using the tool again unmarks
			// it, as anUnmarkedPipeCutsTheSteam shows.
			lines.add("setblock " + pipe + " COPPER_BLOCK");
			lines.add("Steve hold 4");
			lines.add("Steve use " + pipe);
		}
		// With the grindstones the engine makes 15 power, without them 5.
		if (grindstones) {
			lines.addAll(List.of("setblock 5 64 3 GRINDSTONE", "setblock 7 64 3 GRINDSTONE"));
		}
		lines.addAll(List.of("Steve hold 0", "Steve place 3 64 0", "Steve hold 1", "Steve place 6 64 0", "Steve hold 2",
				"Steve place 6 64 3", "Steve hold 3", "Steve place 8 64 3"));
		return lines.toArray(new String[0]);
	}

	/** The coal of slot 5 into the boiler's fuel slot. */
	static final String[] FUEL = { "Steve use 6 64 0", "Steve click 8", "Steve click 0" };

	/** A powered steam grid (15 power) with its boiler fuelled; slot 5 is free again. */
	String poweredGrid() {
		return console.run(steamGrid(true)) + console.run(FUEL);
	}

	/** The number after "label: " in the last line that has it. */
	static int number(String out, String label) {
		Matcher m = Pattern.compile(label + ": (\\d+)").matcher(out);
		// -1 when the label is absent, so a "> 0" check also fails then.
		int found = -1;
		// The last match wins, so the most recent GUI printed counts.
		while (m.find()) {
			found = Integer.parseInt(m.group(1));
		}
		return found;
	}

	@Test
	void steamFromPumpedWaterRaisesTheGridsPower() {
		console.run(steamGrid(true));
		String out = console.run("tick 40", "Steve use 3 64 0", "Steve inv", "Steve use 6 64 0", "Steve inv");
		// Four devices but no power before the boiler has fuel.
		assertTrue(out.contains("Grid: 4 devices, 0 power"), out);
		assertTrue(out.contains("Need fuel"), out);
		out = console.run("Steve click 8", "Steve click 0", "tick 100", "Steve use 3 64 0", "Steve inv");
		assertTrue(out.contains("Grid: 4 devices, 15 power"), out);
	}

	/**
	 * Deep drill at 10 64 6 in a zone of that type, pipes 11-12 64 6 to an oil refinery at 13 64 6 with its own pump.
	 * The drill has its pickaxe (when asked); the refinery makes the drill's first lubricant from charcoal: Coal
	 * Liquefaction, Oil Cracking, then Lubricant (with Steve 200 blocks away, when asked). The refinery's GUI is open at
	 * the end.
	 */
	String lubricatedDrill(String zone, boolean pickaxe, boolean away) {
		poweredGrid();
		console.run("Steve /mt create rz " + zone + " 1000 20", "Steve /mt give Steve Pump 1", "Steve /mt give Steve Deep Drill 1",
				"Steve /mt give Steve Oil Refinery 1", "give Steve IRON_PICKAXE 1", "give Steve CHARCOAL 1", "setblock 14 63 6 WATER",
				"setblock 14 63 7 WATER", "setblock 11 64 6 COPPER_BLOCK", "setblock 12 64 6 COPPER_BLOCK", "Steve hold 4",
				"Steve use 11 64 6", "Steve use 12 64 6", "Steve hold 0", "Steve place 14 64 6", "Steve hold 1", "Steve place 10 64 6",
				"Steve hold 2", "Steve place 13 64 6");
		String out = console.run("Steve use 10 64 6", pickaxe ? "Steve click 30" : "#", pickaxe ? "Steve click 0" : "#", "tick 100",
				"Steve inv");
		// Without lubricant the drill fails whether or not it has a pickaxe.
		assertTrue(out.contains("Fail Reason: Need 5 LUBRICANT"), out);
		return out + console.run("Steve use 13 64 6", "Steve click 32", "Steve click 0", "Steve click 13", "Steve click 6", "tick 140",
				"Steve click 13", "Steve click 0", "tick 100", "Steve click 13", "Steve click 4", away ? "tp Steve 200 64 200" : "#", "tick 100");
	}

	@Test
	void deepDrillInAnOilZoneFeedsTheRefinery() {
		lubricatedDrill("OIL", true, false);
		String out = console.run("Steve use 10 64 6", "Steve inv");
		assertTrue(number(out, "Oil") > 0, out);
		Matcher zone = Pattern.compile("> (\\d+) OIL").matcher(out);
		// The zone was created with 1000, so less shows the drill drew from it.
		assertTrue(zone.find() && Integer.parseInt(zone.group(1)) < 1000, out);
		// Basic Oil Cracking: 10 oil give 20 petrol; the charcoal's 200 oil could give at most 400.
		out = console.run("Steve use 13 64 6", "Steve click 13", "Steve click 1", "tick 600", "Steve inv");
		// The charcoal alone caps petrol at 400, so more must come from the zone's oil.
		assertTrue(number(out, "Petroleum") > 400, out);
	}

	@Test
	void aDrillTakesNoMoreOilThanItsZoneHolds() {
		lubricatedDrill("RAW_IRON", false, false);
		// Basic Oil Cracking after the 20 petrol made so far: at most 360 more from the charcoal's other 180 oil and 40
		// from the zone's 20.
		String out = console.run("Steve /mt remove rz", "Steve /mt create rz OIL 20 20", "Steve click 13", "Steve click 1",
				"Steve use 10 64 6", "Steve click 30", "Steve click 0", "tick 1200", "Steve use 13 64 6", "Steve inv");
		// 20 made so far, plus at most 360 and 40: 420.
		assertTrue(number(out, "Petroleum") <= 420, out);
	}

	@Test
	void deepDrillInAnIronZoneFillsItsOutputsAndWearsItsPickaxe() {
		// Steve is away while the lubricant is made; with him near, the refinery last pushed petrol, which the drill does
		// not take.
		lubricatedDrill("RAW_IRON", false, true);
		String out = console.run("Steve use 10 64 6", "Steve inv");
		assertTrue(out.contains("Fail Reason: Iron Pickaxe or better missing"), out);
		out = console.run("Steve click 30", "Steve click 0", "tick 200", "Steve inv");
		// Slots 18 and 19 are the drill's outputs.
		assertTrue(out.contains("18: 1 x RAW_IRON") && out.contains("19: 1 x RAW_IRON"), out);
		ItemStack pick = console.server().getPlayerExact("Steve").getOpenInventory().getTopInventory().getItem(0);
		// Damage above 1 shows more than one use.
		assertTrue(((Damageable) pick.getItemMeta()).getDamage() > 1, String.valueOf(pick));
	}

	@Test
	void autoBreederPutsAdultCowsInLoveModeOneWheatEach() {
		poweredGrid();
		String out = console.run("Steve /mt give Steve Auto Breeder 1", "give Steve WHEAT 10", "Steve hold 0", "Steve place 10 64 6",
				"summon cow 12 64 6", "summon cow 12 64 8", "tick 100", "Steve use 10 64 6", "Steve inv");
		assertTrue(out.contains("Missing Cow food!"), out);
		out = console.run("Steve click 28", "Steve click 0", "tick 100", "Steve inv");
		// 10 wheat less one for each of the 2 cows leaves 8.
		assertTrue(out.contains("0: 8 x WHEAT"), out);
		int inLove = 0;
		for (Entity entity : console.server().getWorlds().get(0).getEntities()) {
			if (entity instanceof Animals cow && cow.isLoveMode()) {
				inLove++;
			}
		}
		assertEquals(2, inLove);
	}

	@Test
	void autoLoggerWithAnAxeFellsATree() {
		poweredGrid();
		console.run("Steve /mt give Steve Auto Logger 1", "give Steve IRON_AXE 1", "Steve hold 0", "Steve place 10 64 -6",
				"setblock 12 64 -6 OAK_LOG", "setblock 12 65 -6 OAK_LOG", "setblock 12 66 -6 OAK_LOG", "setblock 12 67 -6 OAK_LEAVES",
				"setblock 11 66 -6 OAK_LEAVES");
		String out = console.run("tick 40", "Steve use 10 64 -6", "Steve inv");
		assertTrue(out.contains("Fail Reason: Missing axes"), out);
		out = console.run("Steve click 28", "Steve click 0", "tick 200", "Steve inv", "block 12 64 -6", "block 12 66 -6",
				"block 12 67 -6", "block 11 66 -6");
		assertTrue(out.contains("18: 1 x OAK_LOG") && out.contains("20: 1 x OAK_LOG"), out);
		// All four checked blocks, logs and leaves, must be air.
		assertEquals(4, out.split(": AIR").length - 1, out);
	}

	@Test
	void aRefineryShortOfPowerSaysSo() {
		// Without grindstones the engine makes 5; the refinery's idle 3 leaves too little for its action 5.
		console.run(steamGrid(false));
		String out = console.run(FUEL) + console.run("Steve /mt give Steve Oil Refinery 1", "Steve hold 0", "Steve place 10 64 3",
				"tick 100", "Steve use 10 64 3", "Steve inv");
		assertTrue(out.contains("Not enough power for action."), out);
	}

	@Test
	void anUnmarkedPipeCutsTheSteam() {
		poweredGrid();
		String out = console.run("tick 40", "Steve hold 4", "Steve use 6 64 2", "tick 40", "Steve use 6 64 0", "Steve inv");
		assertTrue(out.contains("Pipe removed."), out);
		assertTrue(out.contains("No steam engine with room for steam"), out);
	}

	@Test
	void aDrillThatEmptiesAZoneDeletesItAndMovesOnToTheNext() {
		lubricatedDrill("RAW_IRON", false, false);
		// The remove takes the iron zone. Both new zones share a centre, so gold, added first, is
		// mined first; its 2 units empty and delete it.
		console.run("Steve /mt remove rz", "Steve /mt create rz RAW_GOLD 2 20", "Steve /mt create rz RAW_COPPER 1000 20");
		String out = console.run("Steve use 10 64 6", "Steve click 30", "Steve click 0", "tick 200", "Steve inv");
		assertTrue(out.contains("18: 1 x RAW_GOLD") && out.contains("19: 1 x RAW_GOLD"), out);
		// The copper zone is left untouched at 1000, shown as 1k.
		assertTrue(out.contains("Mineable Resource Zones |   > 1k RAW_COPPER\n"), out);
		// Only the copper zone's save file is left.
		assertEquals(1, new File(dir, "plugins/MT/data/Resource Zones").list().length);
	}

	@Test
	void pipesAndResourceZonesSurviveARestart() {
		console.run(steamGrid(false));
		console.run("Steve /mt create rz RAW_IRON 100 10");
		console.restart();
		// The second remove finds no zone left.
		String out = console.run("join Steve op", "Steve /mt give Steve Pipe Tool 1", "Steve hold 0", "Steve use 6 64 2", "Steve /mt remove rz", "Steve /mt remove rz");
		assertTrue(out.contains("Pipe removed."), out);
		assertTrue(out.contains("Removed the nearest resource zone."), out);
		assertTrue(out.contains("There is no resource zone to remove."), out);
	}
}
