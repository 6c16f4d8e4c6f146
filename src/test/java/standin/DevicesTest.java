package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 4, the device framework and power grid, as a player builds it: a pylon, a battery and a tidal generator set
 * in a pool as the generator's lore asks (water left and right, iron trapdoors placed into it).
 */
class DevicesTest {
	@TempDir
	File dir;
	TestConsole console;

	@BeforeEach
	void start() {
		// Each test gets a fresh server in its own temp directory, so no world or saved data
		// carries over.
		console = new TestConsole(dir);
		console.start();
	}

	@AfterEach
	void stop() {
		console.stop();
	}

	/**
	 * A pool of 56 water at y 63 (x -3..3, z 1..8) and water at -1 64 5 and 1 64 5; Steve places the pylon at
	 * pylonAt, the battery at 4 64 0, the generator at 0 64 5 (facing north) and iron trapdoors into the water at
	 * its left and right.
	 */
	String build(String pylonAt) {
		List<String> lines = new ArrayList<>(List.of("join Steve op", "mt give Steve Power Pylon 1", "mt give Steve Battery 1",
				"mt give Steve Tidal Generator 1", "give Steve IRON_TRAPDOOR 2", "setblock 1 64 5 WATER", "setblock -1 64 5 WATER"));
		for (int x = -3; x <= 3; x++) {
			for (int z = 1; z <= 8; z++) {
				lines.add("setblock " + x + " 63 " + z + " WATER");
			}
		}
		// The held slots follow the order of the gives: pylon 0, battery 1, generator 2, trapdoors
		// 3.
		lines.addAll(List.of("Steve hold 0", "Steve place " + pylonAt, "Steve hold 1", "Steve place 4 64 0", "Steve hold 2",
				"Steve place 0 64 5", "Steve hold 3", "Steve place 1 64 5", "Steve place -1 64 5"));
		return console.run(lines.toArray(new String[0]));
	}

	/** The number the GUI of the device at xyz shows in the first group of the pattern. */
	int gui(String xyz, String pattern) {
		String out = console.run("Steve use " + xyz, "Steve inv");
		Matcher m = Pattern.compile(pattern).matcher(out);
		assertTrue(m.find(), out);
		return Integer.parseInt(m.group(1));
	}

	int charge() {
		// 1000 is the battery capacity, matching the "Battery Max Capacity" default seen in
		// MenusTest.
		return gui("4 64 0", "Power \\|\\s+(\\d+)/1000");
	}

	int output() {
		return gui("0 64 5", "Production: (\\d+)\u26a1/10\u26a1");
	}

	@Test
	void generatorGuiShowsItsOutput() {
		build("3 64 0");
		// 1300 ticks are 65 seconds at 20 ticks a second.
		console.run("tick 1300");
		assertTrue(output() > 0);
	}

	@Test
	void batteryChargesToCapacityAndFallsWhenTheGeneratorIsBroken() {
		build("3 64 0");
		// 300 seconds leave the battery part charged; 1000 seconds in all fill it.
		console.run("tick 6000");
		int early = charge();
		console.run("tick 14000");
		assertTrue(early > 0 && early < 1000, "" + early);
		assertEquals(1000, charge());
		// 10 seconds without the generator must lower the charge.
		console.run("Steve break 0 64 5", "tick 200");
		assertTrue(charge() < 1000);
	}

	@Test
	void breakingADeviceDropsItsItem() {
		build("3 64 0");
		String out = console.run("Steve break 0 64 5", "tp Steve 0.5 64 5.5", "tick 20", "Steve items", "block 0 64 5");
		assertTrue(out.contains("1 x Tidal Generator | - Needs water on left and right side"), out);
		assertTrue(out.contains("0 64 5: AIR"), out);
	}

	@Test
	void devicesKeepTheirChargeAcrossARestart() {
		build("3 64 0");
		console.run("tick 6000");
		int before = charge();
		// The devices and their charge must come back from the saved data.
		console.restart();
		String out = console.run("join Steve op", "mt device count");
		assertTrue(out.contains("Devices: 3"), out);
		assertEquals(before, charge());
		console.run("tick 1300");
		assertTrue(output() > 0);
	}

	@Test
	void generatorWithoutWaterShowsItsFailReason() {
		String out = console.run("join Steve op", "mt give Steve Power Pylon 1", "mt give Steve Tidal Generator 1", "Steve hold 0",
				"Steve place 3 64 0", "Steve hold 1", "Steve place 0 64 5", "tick 1300", "Steve use 0 64 5", "Steve inv");
		assertTrue(out.contains("Production: 0\u26a1/10\u26a1 |  Tidal Level: 21% |  - Missing water on left or right side"), out);
	}

	@Test
	void deviceCountListsTheDevicesByTypeForAdmins() {
		build("3 64 0");
		String out = console.run("Steve /mt device count", "join Alex", "Alex /mt device count");
		assertTrue(out.contains("[Steve] [MT] Devices: 3\n[Steve]   Battery: 1\n[Steve]   Power Pylon: 1\n[Steve]   Tidal Generator: 1"), out);
		assertTrue(out.contains("You need to be an operator or have mh.admin to use /mt device."), out);
	}

	/** Rule: the grid pays a member's idle power every second, from the battery when nothing is generated. */
	@Test
	void idlePowerIsDrawnEverySecond() {
		build("3 64 0");
		console.run("tick 6000", "Steve break 0 64 5", "mt give Steve Production Monitor 1", "Steve hold 0", "Steve place 2 64 0");
		// The generator is broken first, so the battery alone pays the monitor.
		int before = charge();
		console.run("tick 200");
		int fall = before - charge();
		// 3 a second for the monitor, and the battery's own loss of 1 every 5 seconds
		assertTrue(fall >= 30 && fall <= 32, "" + fall);
	}

	/** Rule: what the generator makes is used first; the battery covers only the rest of the draw. */
	@Test
	void batteryCoversOnlyTheShortfall() {
		build("3 64 0");
		console.run("tick 5000", "mt give Steve Production Monitor 1", "Steve hold 0", "Steve place 2 64 0");
		int before = charge();
		// 20 seconds at 3 a second would take 60 from the battery alone; less shows the generator
		// paid part.
		console.run("tick 400");
		int fall = before - charge();
		assertTrue(fall > 0 && fall < 60, "" + fall);
	}

	/** Rule: without a pylon within reach a device has no grid: the generator makes nothing, the battery stays empty. */
	@Test
	void noPylonInReachMeansNoGrid() {
		// This pylon is 15 blocks from the generator and about 20.4 from the battery.
		build("0 64 20");
		console.run("tick 1300");
		assertEquals(0, output());
		assertEquals(0, charge());
	}
}
