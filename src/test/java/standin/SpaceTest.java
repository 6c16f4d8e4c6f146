package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 9, planets and space, as a player goes there: a rocket from a silo to a new ship core in MT_world_space, the
 * atlas and thrusters that fly it to Glacius, the phase relay that lands Steve there, what he finds on Glacius, human
 * teleporters, the asteroid collector, the atmospheric controller, and what each planet does to players every second.
 */
class SpaceTest {
	static final String SPACE = "MT_world_space";

	@TempDir
	File dir;
	TestConsole console;

	@BeforeEach
	void start() {
		// The server is not started here, so a test can write files such as space.yml before its
		// own start.
		console = new TestConsole(dir);
	}

	@AfterEach
	void stop() {
		console.stop();
	}

	/** Gives the item (slot 0 must be free), holds slot 0 and places one at each spot. */
	static List<String> place(String give, String... at) {
		List<String> lines = new ArrayList<>(List.of(give, "Steve hold 0"));
		for (String spot : at) {
			lines.add("Steve place " + spot);
		}
		return lines;
	}

	/**
	 * Steve (op) places a Rocket Silo at 0 63 0 under a 5x5 stone pad, stands on the pad and puts 100 Rocket Parts, the
	 * given Rocket Fuel and a Ship Core into it, clicks the launch checklist to spawn the rocket and powers a redstone
	 * wire beside the silo. The silo's GUI stays open.
	 */
	String launch(int fuel) {
		List<String> lines = new ArrayList<>(List.of("join Steve op", "Steve /mt give Steve Rocket Silo 1", "Steve /mt give Steve Rocket Parts 100",
				"Steve /mt give Steve Ship Core 1", fuel > 0 ? "Steve /mt give Steve Rocket Fuel " + fuel : "#", "Steve hold 0", "Steve place 0 63 0"));
		for (int x = -2; x <= 2; x++) {
			for (int z = -2; z <= 2; z++) {
				lines.add("setblock " + x + " 64 " + z + " STONE");
			}
		}
		// Shift-clicks 28-32 move what Steve holds after the silo into it; 12 is the launch
		// checklist, and the redstone block then powers the wire beside the silo.
		lines.addAll(List.of("tp Steve 0.5 65 0.5", "Steve use 0 63 0", "Steve click 28 shift", "Steve click 29 shift", "Steve click 30 shift",
				"Steve click 31 shift", "Steve click 32 shift", "Steve click 12", "setblock 1 63 0 REDSTONE_WIRE", "setblock 2 63 0 REDSTONE_BLOCK",
				"tick 40"));
		return run(lines);
	}

	/**
	 * After the launch (Steve on the core at 600 100 0): three tidal generators with iron trapdoors over a water pool at
	 * x 603-607 and a battery at 602 100 -2, on the core's built-in pylon (space is always at full tide).
	 */
	void powerShip() {
		List<String> lines = new ArrayList<>();
		for (int x = 603; x <= 607; x++) {
			for (int z = -3; z <= 3; z++) {
				// A pool, two blocks deep (y 98-99), over x 603-607 and z -3 to 3, with water one
				// block higher beside each generator spot.
				lines.add("setblock " + x + " 98 " + z + " WATER " + SPACE);
				lines.add("setblock " + x + " 99 " + z + " WATER " + SPACE);
			}
		}
		List<String> doors = new ArrayList<>();
		// z runs -2, 0, 2, one generator row for each, with trapdoors on the water at x 604 and
		// 606.
		for (int z = -2; z <= 2; z += 2) {
			lines.add("setblock 604 100 " + z + " WATER " + SPACE);
			lines.add("setblock 606 100 " + z + " WATER " + SPACE);
			doors.addAll(List.of("604 100 " + z, "606 100 " + z));
		}
		lines.addAll(place("Steve /mt give Steve Tidal Generator 3", "605 100 -2", "605 100 0", "605 100 2"));
		lines.addAll(place("give Steve IRON_TRAPDOOR 6", doors.toArray(new String[0])));
		lines.addAll(place("Steve /mt give Steve Battery 1", "602 100 -2"));
		run(lines);
	}

	/** An atlas at 598 100 0 and two thrusters; the atlas's ">" button picks Glacius and "Confirm" sets it. */
	String setCourseForGlacius() {
		List<String> lines = new ArrayList<>(place("Steve /mt give Steve Atlas 1", "598 100 0"));
		lines.addAll(place("Steve /mt give Steve Thruster 2", "602 100 2", "598 100 -2"));
		// The two coordinates are the atlas's ">" and "Confirm" buttons; the 60 ticks come first.
		lines.addAll(List.of("tick 60", "Steve useentity 598.8 100.6 1.15", "Steve useentity 598.5 100.6 1.15"));
		return run(lines);
	}

	/**
	 * A tidal generator at 5 64 0 with trapdoors over a water pool, a pylon at 5 64 4 and a battery at 3 64 4, in the
	 * world Steve is in, at noon (full tide).
	 */
	void tidalPlant(String world) {
		// Time 6000 is noon, when the tide is full.
		List<String> lines = new ArrayList<>(List.of("execute in " + world + " run time set 6000"));
		for (int x = 3; x <= 7; x++) {
			for (int z = -2; z <= 2; z++) {
				lines.add("setblock " + x + " 62 " + z + " WATER " + world);
				lines.add("setblock " + x + " 63 " + z + " WATER " + world);
			}
		}
		// Water beside the generator at x 4 and 6, where the trapdoors go.
		lines.addAll(List.of("setblock 4 64 0 WATER " + world, "setblock 6 64 0 WATER " + world));
		lines.addAll(place("Steve /mt give Steve Tidal Generator 1", "5 64 0"));
		lines.addAll(place("give Steve IRON_TRAPDOOR 2", "4 64 0", "6 64 0"));
		lines.addAll(place("Steve /mt give Steve Power Pylon 1", "5 64 4"));
		lines.addAll(place("Steve /mt give Steve Battery 1", "3 64 4"));
		run(lines);
	}

	String run(List<String> lines) {
		return console.run(lines.toArray(new String[0]));
	}

	Player player(String name) {
		return console.server().getPlayerExact(name);
	}

	/** Steve's world and block position, e.g. "MT_world_space 600 101 0". */
	String where() {
		Location at = player("Steve").getLocation();
		return at.getWorld().getName() + " " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ();
	}

	@Test
	void aStockedSiloLaunchesSteveToANewShipCoreInSpace() {
		console.start();
		String out = launch(100);
		// Steve stands one block above the ship core at 600 100 0.
		assertEquals(SPACE + " 600 101 0", where(), out);
		assertTrue(console.run("block 600 100 0 " + SPACE).contains("REDSTONE_LAMP"));
		out = console.run("Steve inv");
		assertTrue(out.contains("Rocket Parts: 0/100") && out.contains("Rocket Fuel: 0/100"), out);
	}

	@Test
	void aLaunchWithoutFuelSaysWhatIsMissing() {
		console.start();
		String out = launch(0);
		assertTrue(out.contains("Cannot spawn rocket yet, check diagnostics."), out);
		out = console.run("Steve inv");
		assertTrue(out.contains("Rocket Parts: 100/100") && out.contains("Rocket Fuel: 0/100"), out);
		// Without fuel Steve stays on the pad above the silo.
		assertEquals("world 0 65 0", where());
	}

	@Test
	void theAtlasAndPoweredThrustersFlyTheRenamedShipToGlacius() {
		console.start();
		launch(100);
		String out = console.run("Steve use 600 100 0", "Steve click 13", "Steve chat Nostromo", "tick", "Steve inv");
		assertTrue(out.contains("Ship Name: Nostromo"), out);
		powerShip();
		out = setCourseForGlacius();
		assertTrue(out.contains("Selected planet: Glacius") && out.contains("Nostromo is now heading to Glacius."), out);
		// The trip takes more than 600 ticks and no more than 1200.
		out = console.run("tp Steve 0.5 64 20 world", "tick 600");
		assertFalse(out.contains("arrived"), out);
		out = console.run("tick 600");
		assertTrue(out.contains("[Steve] [MT] Nostromo has arrived at Glacius"), out);
	}

	@Test
	void aPhaseRelayInOrbitLandsSteveOnGlaciusAndItsBeaconCallsHimBackWhenCharged() {
		console.start();
		launch(100);
		powerShip();
		setCourseForGlacius();
		console.run("tp Steve 0.5 64 20 world", "tick 1200", "tp Steve 600.5 101 0.5 " + SPACE);
		run(place("Steve /mt give Steve Phase Relay 1", "600 100 -2"));
		// The beacon goes to the now free slot 0; Steve holds the empty slot 1 while using the
		// relay.
		String out = console.run("Steve /mt give Steve Phase Beacon 1", "tick 20", "Steve hold 1", "Steve use 600 100 -2", "Steve click 13");
		assertTrue(out.contains("Your Phase Beacons are now linked to this relay.") && out.contains("The relay is still charging."), out);
		assertEquals(SPACE + " 600 101 0", where(), out);
		out = console.run("tick 600", "Steve use 600 100 -2", "Steve click 13");
		assertEquals("glacius 0 64 0", where(), out);
		// Landing used up the charge.
		out = console.run("Steve hold 0", "Steve use");
		assertTrue(out.contains("The relay is still charging."), out);
		out = console.run("tick 600", "Steve use");
		// He comes back standing on the relay at 600 100 -2.
		assertEquals(SPACE + " 600 101 -2", where(), out);
	}

	@Test
	void onGlaciusTheThermometerReadsVeryColdWhereEarthIsTemperate() {
		console.start();
		String out = console.run("join Steve op", "Steve /mt give Steve Thermometer 1", "Steve hold 0", "Steve use 0 63 0",
				"tp Steve 0.5 64 0.5 glacius", "execute in glacius run time set 6000", "tick 40", "Steve use 0 63 0");
		assertTrue(out.contains("The tempature here is Temperate (1.05)"), out);
		assertTrue(out.contains("The tempature here is Very Cold (0.45)"), out);
	}

	@Test
	void aGasExtractorOnGlaciusFillsCanistersWithItsGas() {
		console.start();
		console.run("join Steve op", "tp Steve 0.5 64 0.5 glacius");
		tidalPlant("glacius");
		run(place("Steve /mt give Steve Gas Extractor 1", "7 64 4"));
		// The canisters go to slot 0 once the extractor is placed; 27 is that slot below the
		// extractor's 27 slots, and 13 starts it.
		String out = console.run("Steve /mt give Steve Empty Gas Canister 2", "Steve use 7 64 4", "Steve click 27 shift", "tick 40",
				"Steve click 13", "tick 600", "Steve inv");
		assertTrue(out.matches("(?s).*Target Gas: (OXYGEN \\(0.3\\)|NITROGEN \\(0.6\\)|METHANE \\(0.25\\)).*"), out);
		// The filled canister lands in output slot 18.
		assertTrue(out.matches("(?s).*18: 1 x (Oxygen|Nitrogen|Methane) Canister.*"), out);
	}

	@Test
	void aTidalGeneratorOnGlaciusRidesItsStrongerTides() {
		console.start();
		console.run("join Steve op");
		tidalPlant("world");
		console.run("tick 60", "tp Steve 0.5 64 0.5 glacius");
		tidalPlant("glacius");
		// At full tide a still pool gives half of 10; Glacius's Tidal Level of 1.5 makes that 7, Earth's 1 keeps 4-5.
		String out = console.run("tick 60", "Steve use 5 64 0", "Steve inv");
		assertTrue(out.contains("Production: 7"), out);
		out = console.run("tp Steve 0.5 64 0.5 world", "Steve use 5 64 0", "Steve inv");
		assertTrue(out.contains("Production: 4"), out);
	}

	@Test
	void linkedHumanTeleportersMoveSteveBothWaysAndChargeTheTrip() {
		console.start();
		console.run(LiquidsTest.steamGrid(true));
		console.run(LiquidsTest.FUEL);
		run(place("Steve /mt give Steve Human Teleporter 2", "2 64 8", "12 64 8"));
		// The wire tool links the two teleporters, each pair of uses 25 ticks apart.
		String out = console.run("Steve /mt give Steve Wire Tool 1", "Steve hold 0", "Steve use 2 64 8", "tick 25", "Steve use 12 64 8",
				"tick 25", "Steve use 12 64 8", "tick 25", "Steve use 2 64 8", "tick 100");
		assertTrue(out.contains("Teleporters linked."), out);
		out = console.run("Steve hold 1", "tp Steve 2.5 65 8.5", "Steve use 2 64 8", "Steve inv", "Steve sneak", "Steve use 2 64 8", "Steve inv");
		assertEquals("world 12 65 8", where(), out);
		// The trip costs the Teleport Power: 9 minus 5 leaves 4 on the grid.
		assertTrue(out.contains("Grid: 6 devices, 9 power") && out.contains("Grid: 6 devices, 4 power") && out.contains("Teleport Power: 5"), out);
		console.run("tick 20", "Steve sneak", "Steve sneak");
		assertEquals("world 2 65 8", where());
	}

	@Test
	void teleportersFartherApartThanTheRangeDoNotLink() {
		console.start();
		console.run("join Steve op");
		run(place("Steve /mt give Steve Human Teleporter 2", "0 64 20", "1001 64 20"));
		String out = console.run("Steve /mt give Steve Wire Tool 1", "Steve hold 0", "Steve use 0 64 20", "tick 25", "Steve use 1001 64 20");
		// 1001 blocks is one past the 1000-block range.
		assertTrue(out.contains("Too far (1001 blocks, the maximum is 1000). Link aborted.") && !out.contains("linked"), out);
	}

	@Test
	void anAsteroidCollectorWithAPickaxeMinesAChunkOfItsShipsField() throws Exception {
		File data = new File(dir, "plugins/MT");
		data.mkdirs();
		// The file is written before the start, so this belt is the one field that is loaded.
		Files.writeString(new File(data, "space.yml").toPath(), String.join("\n", "Asteroid Fields:", "  Test Belt:", "    Density: 4000",
				"    Start Distance: 0", "    Stop Distance: 60", "    Amount Scaler: 0.2", "    Composition: [COPPER_ORE:1]",
				"    Asteroid Materials: [STONE:1]", "    Sizes: [CHUNK:1]", ""));
		console.start();
		launch(100);
		powerShip();
		run(place("Steve /mt give Steve Asteroid Collector 1", "600 100 -2"));
		String out = console.run("give Steve IRON_PICKAXE 1", "Steve use 600 100 -2", "Steve click 27 shift", "tick 200",
				"tp Steve 0.5 64 20 world", "tick 1000", "Steve use 600 100 -2", "Steve inv");
		assertTrue(out.contains("18: 8 x COPPER_ORE") && out.contains("19: 8 x COPPER_ORE"), out);
	}

	@Test
	void anAtmosphericControllerWithOxygenKeepsASealedRoomBreathable() {
		console.start();
		launch(100);
		List<String> lines = new ArrayList<>();
		for (int x = 590; x <= 594; x++) {
			for (int y = 99; y <= 103; y++) {
				for (int z = -2; z <= 2; z++) {
					// Only the shell of the 5x5x5 cube is glass; the 3x3x3 inside holds 27 blocks,
					// one of them the controller, giving Room Size 26.
					if (x == 590 || x == 594 || y == 99 || y == 103 || z == -2 || z == 2) {
						lines.add("setblock " + x + " " + y + " " + z + " GLASS " + SPACE);
					}
				}
			}
		}
		lines.addAll(place("Steve /mt give Steve Atmospheric Controller 1", "592 100 0"));
		// Steve stands inside the room; shift-click 27 moves the ten canisters from his slot 0
		// into the controller.
		lines.addAll(List.of("Steve /mt give Steve Oxygen Canister 10", "tp Steve 591.5 100 0.5", "Steve use 592 100 0", "Steve click 27 shift",
				"tick 600", "Steve use 592 100 0", "Steve inv"));
		String out = run(lines);
		assertTrue(out.contains("Room Size: 26") && out.contains("18: 1 x Empty Gas Canister"), out);
		// Nine empties fill the output slots; the tenth canister waits for a free one.
		assertTrue(out.contains("26: 1 x Empty Gas Canister") && out.contains("0: 1 x Oxygen Canister"), out);
		// 300 is a full air supply.
		assertEquals(300, player("Steve").getRemainingAir(), out);
		// A broken pane lets the room out: the next scan finds no enclosed room, and Steve runs out of air.
		out = console.run("Steve break 590 101 0", "tick 300", "Steve use 592 100 0", "Steve inv");
		assertTrue(out.contains("Room not enclosed"), out);
		// Below 250, air is being lost.
		assertTrue(player("Steve").getRemainingAir() < 250, out);
	}

	@Test
	void glaciusChillsChokesAndLightensPlayersUnlessMaskTankAndSuitProtect() {
		console.start();
		console.run(LiquidsTest.steamGrid(true));
		console.run(LiquidsTest.FUEL);
		run(place("Steve /mt give Steve Gas Extractor 1", "10 64 3"));
		// A full Oxygen Tank from the extractor goes to slot 9 (above the hotbar); mask and suit are put on.
		String out = console.run("Steve /mt give Steve Oxygen Tank 1", "Steve /mt give Steve Oxygen Mask 1", "Steve /mt give Steve Space Suit 1",
				"Steve use 10 64 3", "Steve click 27 shift", "tick 100", "Steve click 13", "tick 200", "Steve click 18", "Steve click 36",
				"Steve click 28", "Steve click 66", "Steve click 29", "Steve click 65", "Steve items");
		assertTrue(out.contains("9: 1 x Oxygen Tank") && out.contains("38: 1 x Space Suit") && out.contains("39: 1 x Oxygen Mask"), out);
		// Alex wears no mask, tank or suit.
		out = console.run("join Alex", "execute in glacius run time set 6000", "tp Steve 0.5 64 0.5 glacius", "tp Alex 2.5 64 0.5 glacius",
				"tick 400");
		Player steve = player("Steve");
		Player alex = player("Alex");
		assertTrue(out.contains("[Alex] [MT] It's to cold to survive here!") && !out.contains("[Steve] [MT] It's to cold"), out);
		assertTrue(alex.getFreezeTicks() > 0 && steve.getFreezeTicks() == 0);
		assertTrue(alex.getRemainingAir() < 200 && steve.getRemainingAir() > 250, alex.getRemainingAir() + " " + steve.getRemainingAir());
		// Both get the same jump boost; the protective gear does not change it.
		assertEquals(1, alex.getPotionEffect(PotionEffectType.JUMP_BOOST).getAmplifier());
		assertEquals(1, steve.getPotionEffect(PotionEffectType.JUMP_BOOST).getAmplifier());
	}
}
