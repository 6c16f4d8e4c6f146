package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 10: super chunks, the pollution map, nests and biter raids, through the console. */
class PollutionTest {
	@TempDir
	File dir;
	TestConsole console;

	@AfterEach
	void stop() {
		if (console != null) {
			console.stop();
		}
	}

	private String start() {
		console = new TestConsole(dir);
		return console.start();
	}

	/**
	 * Steve (op, at spawn in super chunk 0,0) builds a grid: a pylon, a battery, a tidal generator in a water
	 * pool with waterlogged iron trapdoors on both sides, and a Crude Assembler at 2 64 4 set to the Pipe Tool
	 * recipe (3 Iron Ingots). The tide rises for the given ticks, then the assembler gets its ingots.
	 */
	private void buildAndFill(int tideTicks) {
		// Items land in give order, so slots 0 to 3 hold the pylon, battery, generator and
		// assembler, and slot 4 the trapdoors.
		List<String> lines = new ArrayList<>(List.of("join Steve op", "mt give Steve Power Pylon 1", "mt give Steve Battery 1",
				"mt give Steve Tidal Generator 1", "mt give Steve Crude Assembler 1", "give Steve IRON_TRAPDOOR 2",
				"give Steve IRON_INGOT 64", "Steve hold 0", "Steve place 2 64 2", "Steve hold 1", "Steve place 4 64 2",
				"Steve hold 2", "Steve place 6 64 2", "Steve hold 3", "Steve place 2 64 4"));
		for (int x = 3; x <= 9; x++) {
			for (int z = -1; z <= 5; z++) {
				lines.add("setblock " + x + " 63 " + z + " WATER");
			}
		}
		// Water on all four sides of the generator at 6 64 2; the trapdoors placed into the water
		// at 5 and 7 are waterlogged.
		lines.addAll(List.of("setblock 5 64 2 WATER", "setblock 7 64 2 WATER", "setblock 6 64 1 WATER", "setblock 6 64 3 WATER",
				"Steve hold 4", "Steve place 5 64 2", "Steve place 7 64 2", "tick " + tideTicks,
				"Steve use 2 64 4", "Steve click 22", "Steve click 6", "Steve click 32", "Steve click 0"));
		console.run(lines.toArray(new String[0]));
	}

	/** The line of a map slot as `Steve inv` prints it, after opening `/mt map`. */
	private String mapSlot(int slot) {
		String out = console.run("Steve /mt map", "Steve inv");
		return slot(out, slot);
	}

	private static String slot(String out, int slot) {
		for (String line : out.split("\n")) {
			// Matching "22: " rather than "22" keeps slot 2 from matching slot 22's line. An
			// absent slot gives "", which pollution() then fails on.
			if (line.startsWith(slot + ": ")) {
				return line;
			}
		}
		return "";
	}

	private static int pollution(String mapLine) {
		Matcher m = Pattern.compile("Pollution: (\\d+)").matcher(mapLine);
		assertTrue(m.find(), mapLine);
		return Integer.parseInt(m.group(1));
	}

	private long biters() {
		// Counts only living entities carrying the "MT-Biter" metadata.
		return console.server().getWorlds().get(0).getEntities().stream().filter(e -> e.hasMetadata("MT-Biter") && !e.isDead()).count();
	}

	private void writeConfig(String from, String to) throws Exception {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Fails if the default text is gone, so the replacement can never silently leave the
			// config unchanged.
			assertTrue(config.contains(from));
			// Written before start() so the server loads it; the test calls this first.
			File file = new File(dir, "plugins/MT/config.yml");
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), config.replace(from, to));
		}
	}

	@Test
	void assemblerCraftingOnAGridPollutesItsSuperChunkUntilItStops() {
		start();
		buildAndFill(4000);
		// Slot 22 is Steve's super chunk; the map is 9 wide, so 13, 21, 23 and 31 are its
		// neighbours and 24 lies two to the east.
		assertEquals(0, pollution(mapSlot(22)));
		console.run("tick 400");
		String crafted = console.run("Steve use 2 64 4", "Steve inv");
		assertTrue(slot(crafted, 15).contains("Pipe Tool"), crafted);
		String map = mapSlot(22);
		assertTrue(pollution(map) > 0 && map.contains("Low Pollution"), map);
		// Three Pipe Tools fill its outputs: it stops, and the pollution dissipates.
		console.run("tick 1200");
		assertTrue(slot(console.run("Steve use 2 64 4", "Steve inv"), 4).contains("Output Full"));
		map = mapSlot(22);
		assertTrue(pollution(map) == 0 && map.contains("No Pollution"), map);
	}

	@Test
	void nestNearAPollutingAssemblerBringsARaidThatRemovesItAndLeavesANest() {
		start();
		// The nest sends its biter at 300 s ("Nest Spawn Timer"); the raid gathers 30 s and needs a device
		// that polluted within the last minute, so the assembler starts crafting at 270 s.
		buildAndFill(5400);
		assertTrue(console.run("Steve /mt nest").contains("[Steve] [MT] Nest spawned."));
		// 5400 + 1300 ticks is 335 s, past the biter at 300 s and the 30 s of gathering.
		console.run("tick 1300");
		assertTrue(biters() > 0, "the raid's biters came");
		console.run("tick 2400");
		assertTrue(console.run("block 2 64 4").contains("Block world 2 64 4: AIR"));
		assertFalse(console.run("mt device count").contains("Crude Assembler"));
		assertEquals(0, biters(), "the raid ended");
		assertTrue(mapSlot(22).contains("2 nests detected!"), "the victory nest beside the one placed");
	}

	@Test
	void removepollAndSetDissapationChangeTheMap() {
		start();
		buildAndFill(4000);
		console.run("tick 300");
		String map = mapSlot(22);
		assertTrue(pollution(map) > 0 && map.contains("Dissapation: 30"), map);
		assertTrue(console.run("Steve /mt removepoll").contains("Removed the pollution of this super chunk."));
		assertTrue(console.run("Steve /mt set disssapation 50").contains("dissipation is now 50"));
		map = mapSlot(22);
		// The default view shows each super chunk as an amount of 1.
		assertTrue(pollution(map) == 0 && map.contains("Dissapation: 50") && map.startsWith("22: 1 x No Pollution"), map);
		// The toggle shows each super chunk's dissipation as its amount.
		assertTrue(slot(console.run("Steve click 48", "Steve inv"), 22).startsWith("22: 50 x "));
	}

	@Test
	void killnestsRemovesTheNestsOfTheAdminsSuperChunk() {
		start();
		// With 48-block super chunks (192 blocks for four), x 100 lies in the super chunk two
		// east, shown at slot 24.
		console.run("join Steve op", "Steve /mt nest", "Steve /mt nest", "tp Steve 100 64 0", "Steve /mt nest", "tp Steve 0.5 64 0.5");
		assertTrue(mapSlot(22).contains("2 nests detected!"));
		assertTrue(console.run("Steve /mt killnests").contains("Removed the nests of this super chunk."));
		assertFalse(mapSlot(22).contains("nests detected"));
		assertTrue(mapSlot(24).contains("1 nests detected!"), "the nest two super chunks east stays");
	}

	@Test
	void pollutionMultiplierScalesWhatDevicesAddAndAShareDriftsToTheNeighbours() throws Exception {
		// "Pollution Multiplier" scales what devices add; above 20 a share drifts to the four neighbours.
		writeConfig("Pollution Multiplier: 1.0", "Pollution Multiplier: 10.0");
		start();
		buildAndFill(4000);
		console.run("tick 200");
		String map = console.run("Steve /mt map", "Steve inv");
		assertTrue(pollution(slot(map, 22)) >= 100, slot(map, 22));
		for (int side : new int[] { 13, 21, 23, 31 }) {
			assertTrue(pollution(slot(map, side)) > 0, slot(map, side));
		}
		// The drift reaches only direct neighbours: the super chunk two east stays at 0.
		assertEquals(0, pollution(slot(map, 24)));
	}

	@Test
	void superChunksSurviveARestart() {
		start();
		console.run("join Steve op", "Steve /mt nest", "Steve /mt set disssapation 45", "tick 40");
		console.restart();
		console.run("join Steve");
		String map = mapSlot(22);
		assertTrue(map.contains("1 nests detected!") && map.contains("Dissapation: 45"), map);
	}

	@Test
	void aNestFartherThanThreeSuperChunksFromThePollutionSendsNoRaid() {
		start();
		buildAndFill(5400);
		// Four super chunks (192 blocks) east: a raid from there would find the assembler within 10 super
		// chunks and march to it.
		console.run("tp Steve 200 64 0", "Steve /mt nest", "tp Steve 0.5 64 0.5", "tick 5000");
		assertEquals(0, biters());
		assertTrue(console.run("mt device count").contains("Crude Assembler: 1"));
	}

	@Test
	void playersWhoAreNotAdminsCannotPlaceNestsAndBadNumbersAreRefused() {
		start();
		console.run("join Alex", "join Steve op");
		assertTrue(console.run("Alex /mt nest").contains("You need to be an operator or have mh.admin to use /mt nest."));
		assertTrue(console.run("Steve /mt set disssapation lots").contains("Unknown subcommand"));
		assertFalse(mapSlot(22).contains("nests detected"));
	}
}
