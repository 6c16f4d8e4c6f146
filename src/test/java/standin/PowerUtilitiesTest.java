/*
 * Builds a charged grid on a fresh server for each test, then drives each power utility the way a
 * player would, by scripting console lines through TestConsole. `place` hands out and places
 * devices, `answer` opens a menu, clicks a slot and replies to its chat prompt, and the tests
 * check the printed output, balances and inventory text. `battery`, `lit` and `world` read state
 * back from the battery menu and the live world. A test can call `restart` to check that settings
 * are kept; the server then reloads from the same temporary directory.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.World;
import org.bukkit.block.data.Lightable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 5, power utilities and the economy, as a player uses them on a grid of a pylon (2 64 2), a battery (4 64 2)
 * and a tidal generator (6 64 2) over a pool, with waterlogged iron trapdoors at its sides: the power breaker, the
 * power receiver with the power provider, the power transmitter, the production monitor, the redstone emitter and
 * the chunk loader. Steve stands at 4 64 0.
 */
class PowerUtilitiesTest {
	/**
	 * JUnit gives each test its own directory, so saved devices and balances never leak from one
	 * test into the next.
	 */
	@TempDir
	File dir;
	/**
	 * Created in `start` and stopped in `stop`; a helper needs `start` to have run first.
	 */
	TestConsole console;

	@BeforeEach
	void start() {
		console = new TestConsole(dir);
		console.start();
		// The hold indices below select the pylon, battery, generator and trapdoors in the order
		// they are given here.
		List<String> lines = new ArrayList<>(List.of("join Steve op", "tp Steve 4 64 0", "Steve /mt give Steve Power Pylon 1",
				"Steve /mt give Steve Battery 1", "Steve /mt give Steve Tidal Generator 1", "give Steve IRON_TRAPDOOR 2"));
		// A 7 by 8 pool at y 63 under the generator row gives the tidal generator its water.
		for (int x = 3; x <= 9; x++) {
			for (int z = -1; z <= 6; z++) {
				lines.add("setblock " + x + " 63 " + z + " WATER");
			}
		}
		// The trapdoors are placed into the two water blocks beside the generator, so they end up
		// waterlogged.
		lines.addAll(List.of("setblock 5 64 2 WATER", "setblock 7 64 2 WATER", "Steve hold 0", "Steve place 2 64 2", "Steve hold 1",
				"Steve place 4 64 2", "Steve hold 2", "Steve place 6 64 2", "Steve hold 3", "Steve place 5 64 2", "Steve place 7 64 2",
				// The tide rises to its top at time 6000; the battery is charged by then.
				"tick 6000"));
		// Both outputs are joined so that a failure message shows the whole setup; "300/1000" is
		// the battery charge every test starts from.
		String out = console.run(lines.toArray(new String[0])) + console.run("Steve use 4 64 2", "Steve inv");
		assertTrue(out.contains("300/1000"), out);
	}

	@AfterEach
	void stop() {
		console.stop();
	}

	/** Gives Steve each device (into the free slot 0) and places it at its location. */
	void place(String... namesAndLocations) {
		// Reads the arguments in name and location pairs; an odd count throws on the missing
		// location.
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < namesAndLocations.length; i += 2) {
			lines.add("Steve /mt give Steve " + namesAndLocations[i] + " 1");
			// Slot 0 is free again on each pass because the previous placement used up the single
			// item given.
			lines.add("Steve hold 0");
			lines.add("Steve place " + namesAndLocations[i + 1]);
		}
		console.run(lines.toArray(new String[0]));
	}

	/** Opens the GUI at that location, clicks the slot (a click type may follow) and answers the chat prompt. */
	String answer(String at, String click, String reply) {
		// The single tick lets the chat reply be processed; the returned text carries any refusal
		// message.
		return console.run("Steve use " + at, "Steve click " + click, "Steve chat " + reply, "tick 1");
	}

	/**
	 * The refusal every numeric prompt prints when the reply contains letters.
	 */
	static final String LETTERS_REFUSED = "Please enter numbers only.";

	@Test
	void aTrippedBreakerSwitchesItsLinkedDeviceOff() {
		place("Power Breaker", "2 64 5", "Production Monitor", "2 64 -2");
		String out = console.run("Steve use 2 64 5", "Steve click 15", "Steve use 2 64 -2");
		assertTrue(out.contains("Device connected."), out);
		assertTrue(answer("2 64 5", "11", "abc").contains(LETTERS_REFUSED));
		// A threshold of 1 is below the monitor's idle draw of 3, so the breaker must trip.
		answer("2 64 5", "11", "1");
		// The monitor's idle power (3) reaches the threshold: the breaker trips and turns the monitor off.
		out = console.run("tick 60", "Steve use 2 64 5", "Steve inv", "Steve use 2 64 -2", "Steve inv");
		assertTrue(out.contains("Threshold: 1") && out.contains("Off (Breaker)"), out);
		assertTrue(out.contains("Device: Production Monitor |  State: Off (Breaker)"), out);
	}

	@Test
	void aReceiverBuysPowerFromAProviderWithTheFundsDeposited() {
		place("Power Provider", "0 64 2", "Power Pylon", "30 64 2", "Power Receiver", "31 64 2");
		console.run("eco Steve 100");
		assertTrue(answer("0 64 2", "13 right", "cheap").contains(LETTERS_REFUSED));
		// 20 per kilowatt shows as 0.02 a watt, that is 20 divided by 1000.
		answer("0 64 2", "13 right", "20");
		String out = console.run("Steve use 31 64 2", "Steve click 13", "Steve inv");
		assertTrue(out.contains("0: 1 x Provider - Steve |  Watt Price: 0.02 (20 per kw)"), out);
		console.run("Steve click 0");
		assertTrue(answer("31 64 2", "13 right", "five").contains(LETTERS_REFUSED));
		answer("31 64 2", "13 right", "5");
		// Depositing 5 into the receiver takes it from the balance: 100 - 5 = 95.
		assertTrue(console.run("eco Steve").contains("Balance of Steve: 95.0"));
		// 5 at 0.02 a watt buy 250 power, paid to the provider.
		out = console.run("tick 40", "Steve use 31 64 2", "Steve inv");
		assertTrue(out.contains("Stored Power: 250/1000") && out.contains("Funds: 0.0"), out);
		// The provider holds the 5 paid to it, and clicking slot 13 withdraws that sum: 95 + 5 =
		// 100.
		out = console.run("Steve use 0 64 2", "Steve inv", "Steve click 13", "eco Steve");
		assertTrue(out.contains("Funds: 5.0") && out.contains("Balance of Steve: 100.0"), out);
		// Once the battery has charged again, 18 would buy 900, but only 750 fit: 750 are bought, for 15.
		console.run("tick 14000");
		answer("31 64 2", "13 right", "18");
		out = console.run("tick 40", "Steve use 31 64 2", "Steve inv");
		// 250 + 750 fills the receiver to 1000, and the funds go from 18 to 18 - 15 = 3.
		assertTrue(out.contains("Stored Power: 1000/1000") && out.contains("Funds: 3.0"), out);
		// A transmitter linked to the full receiver sends nothing, so the battery pays no transmission cost.
		place("Power Transmitter", "0 64 4");
		console.run("Steve use 0 64 4", "Steve click 11", "Steve use 31 64 2");
		answer("0 64 4", "15", "10");
		int charge = battery();
		console.run("tick 200");
		// Greater or equal, because the generator may still be adding charge during these 200
		// ticks.
		assertTrue(battery() >= charge);
	}

	int battery() {
		// Takes the charge figure in front of "/1000" from the battery's menu; the assertion fails
		// if the menu shows no such line.
		Matcher matcher = Pattern.compile("Power \\|  (\\d+)/1000").matcher(console.run("Steve use 4 64 2", "Steve inv"));
		assertTrue(matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	@Test
	void aProviderWithoutAGridIsListedAndPickedWithItsPriceOnly() {
		// The provider at x -12 sits apart from the grid, so the receiver can only show its
		// default price.
		place("Power Provider", "-12 64 2", "Power Receiver", "0 64 6");
		String out = console.run("Steve use 0 64 6", "Steve click 13", "Steve inv", "Steve click 0", "tick 20", "Steve inv");
		assertTrue(out.contains("0: 1 x Provider - Steve |  Watt Price: 0.01 (10 per kw) |   |   -> Click to select provider"), out);
		assertTrue(out.contains("Funds: 0.0 |  Watt Price: 0.01 (10 kw) |   |  This can"), out);
	}

	@Test
	void aTransmitterFillsItsLinkedReceiver() {
		place("Power Transmitter", "0 64 4", "Power Pylon", "30 64 2", "Power Receiver", "31 64 2");
		String out = console.run("Steve use 0 64 4", "Steve click 11", "Steve use 31 64 2");
		assertTrue(out.contains("Linked to the Power Receiver."), out);
		assertTrue(answer("0 64 4", "15", "ten").contains(LETTERS_REFUSED));
		answer("0 64 4", "15", "10");
		out = console.run("tick 60", "Steve use 0 64 4", "Steve inv", "Steve use 31 64 2", "Steve inv", "Steve use 4 64 2", "Steve inv");
		// 10 a second for three seconds; the grid pays 10 and the transmission cost (33 blocks: 3) each time.
		assertTrue(out.contains("Current Configuration: 10") && out.contains("Transmission Cost: 3"), out);
		// Three sends of 10 over the 60 ticks: 3 × 10 = 30 stored.
		assertTrue(out.contains("Stored Power: 30/1000"), out);
	}

	@Test
	void theMonitorListsTheGridsLastMinuteAcrossGridRebuilds() {
		place("Production Monitor", "2 64 -2");
		String out = console.run("tick 60", "Steve use 2 64 -2", "Steve inv");
		assertTrue(out.contains("0: 1 x Power |   | Production Rate"), out);
		// The grid's last minute (shown times 12): the generator's 120, and the monitor's idle 3 since it joined.
		assertTrue(out.contains("Production Amount | ---------------- | \u2191 1440/m | \u2193 -108/m"), out);
		// A new pylon far away changes the grids, and the monitor's history has to survive that
		// change.
		place("Power Pylon", "300 64 2");
		out = console.run("tick 20", "Steve use 2 64 -2", "Steve inv");
		// Four more seconds of idle draw: 4 × 3 = 12 a second-window total, shown times 12 as
		// -144, while production stays at 1440.
		assertTrue(out.contains("Production Amount | ---------------- | \u2191 1440/m | \u2193 -144/m"), out);
	}

	@Test
	void theEmitterLightsALinkedLamp() {
		place("Redstone Emitter", "0 64 -1");
		// The emitter refuses the stone and accepts the lamp, in that order.
		String out = console.run("setblock 0 64 -4 REDSTONE_LAMP", "setblock -2 64 -4 STONE", "Steve use 0 64 -1", "Steve click 15",
				"Steve use -2 64 -4", "Steve use 0 64 -1", "Steve click 15", "Steve use 0 64 -4");
		assertTrue(out.contains("That block cannot be powered.") && out.contains("Connection added."), out);
		// The lamp is still unlit, because the emitter has had no tick to power it.
		assertFalse(lit());
		out = console.run("tick 40", "Steve use 0 64 -1", "Steve inv");
		assertTrue(out.contains("REDSTONE_LAMP @ 0, 64, -4") && out.contains("Power Needed: 1"), out);
		assertTrue(lit());
	}

	@Test
	void anEmitterWithoutAGridKeepsItsMenuWorkingAfterARestart() {
		place("Redstone Emitter", "-10 64 -1");
		// The emitter at x -10 is off the grid, so only its connection list is under test, not any
		// powering.
		console.run("setblock -10 64 -4 REDSTONE_LAMP", "Steve use -10 64 -1", "Steve click 15", "Steve use -10 64 -4");
		console.restart();
		// After the restart, selecting the same lamp again removes the connection, which shows it
		// was reloaded; slot 11 then clears the rest.
		String out = console.run("join Steve", "tick 20", "Steve use -10 64 -1", "Steve click 15", "Steve use -10 64 -4",
				"Steve use -10 64 -1", "Steve click 11");
		assertTrue(out.contains("Connection removed.") && out.contains("All connections cleared."), out);
	}

	boolean lit() {
		// The cast throws if the block at 0 64 -4 is no longer a lightable block such as the lamp.
		return ((Lightable) world().getBlockAt(0, 64, -4).getBlockData()).isLit();
	}

	World world() {
		return console.server().getWorlds().get(0);
	}

	@Test
	void theChunkLoaderKeepsItsChunksLoaded() {
		place("Chunk Loader", "-3 64 2");
		// Placing the loader alone sets no ticket; tickets appear only after its menu has been
		// used and ticks have run.
		assertTrue(world().getPluginChunkTickets().isEmpty());
		String out = console.run("Steve use -3 64 2", "Steve click 13", "Steve inv", "tick 40");
		// Block x -3 lies in chunk -1, so a 1x1 radius tickets only chunk (-1, 0), at 5 power a
		// chunk.
		assertTrue(out.contains("Chunk Radius: 1x1 |  Power Needed: 5 |  Total Chunks: 1"), out);
		assertEquals(1, world().getChunkAt(-1, 0).getPluginChunkTickets().size());
		out = console.run("Steve use -3 64 2", "Steve click 13", "Steve click 13", "Steve inv", "tick 40");
		// Two more clicks step the radius from 1x1 through 3x3 to 5x5: 25 chunks × 5 = 125 power.
		assertTrue(out.contains("Chunk Radius: 5x5 |  Power Needed: 125 |  Total Chunks: 25"), out);
		// Only this plugin sets tickets in this test, so the first value of the map is the
		// loader's chunk set.
		assertEquals(25, world().getPluginChunkTickets().values().iterator().next().size());
	}

	@Test
	void clearingTheBreakersConnectionsSwitchesItsDevicesBackOn() {
		place("Power Breaker", "2 64 5", "Production Monitor", "2 64 -2", "Production Monitor", "0 64 -2");
		// Sneaking while linking keeps the selection going for another device.
		String out = console.run("Steve sneak", "Steve use 2 64 5", "Steve click 15", "Steve use 2 64 -2", "Steve sneak", "Steve use 0 64 -2");
		// Splitting on the message and subtracting one counts its occurrences; sneaking lets the
		// second link happen, giving 2.
		assertEquals(2, out.split("Device connected.").length - 1, out);
		answer("2 64 5", "11", "1");
		out = console.run("tick 60", "Steve use 0 64 -2", "Steve inv");
		assertTrue(out.contains("State: Off (Breaker)"), out);
		out = console.run("Steve use 2 64 5", "Steve click 13", "Steve inv", "tick 40", "Steve use 2 64 -2", "Steve inv", "Steve use 0 64 -2",
				"Steve inv");
		assertTrue(out.contains("Connections: 0") && out.contains("Off (Breaker)"), out);
		// Both monitors must report On once the breaker's connections are cleared.
		assertEquals(2, out.split("State: On").length - 1, out);
	}

	@Test
	void aReceiverTakesNoMoreThanTheBalanceAndRefundsOnRemoval() {
		place("Power Receiver", "0 64 6");
		console.run("eco Steve 100");
		// 500 is more than the balance of 100, so nothing is deposited.
		String out = answer("0 64 6", "13 right", "500") + console.run("eco Steve");
		assertTrue(out.contains("You do not have enough money.") && out.contains("Balance of Steve: 100.0"), out);
		answer("0 64 6", "13 right", "40");
		assertTrue(console.run("eco Steve").contains("Balance of Steve: 60.0"));
		// No provider is picked: the funds stay in the receiver until it is broken.
		out = console.run("tick 40", "Steve use 0 64 6", "Steve inv", "Steve break 0 64 6", "eco Steve");
		// Breaking the receiver refunds its 40 funds: 60 + 40 = 100.
		assertTrue(out.contains("Funds: 40.0") && out.contains("Balance of Steve: 100.0"), out);
	}

	@Test
	void aTransmitterLinksOnlyToAReceiver() {
		place("Power Transmitter", "0 64 4", "Power Receiver", "0 64 7");
		// The first selection hits the pylon and is aborted, the second links the receiver, and
		// the third click on slot 11 removes that link.
		String out = console.run("Steve use 0 64 4", "Steve click 11", "Steve use 2 64 2", "Steve use 0 64 4", "Steve click 11",
				"Steve use 0 64 7", "Steve use 0 64 4", "Steve click 11", "Steve use 4 64 2");
		assertTrue(out.contains("That is not a Power Receiver. Aborted.") && out.contains("Linked to the Power Receiver."), out);
		assertTrue(out.contains("Power Receiver link removed."), out);
		answer("0 64 4", "15", "10");
		out = console.run("tick 40", "Steve use 0 64 4", "Steve inv", "Steve use 0 64 7", "Steve inv");
		// Without a link the transmitter sends nothing, so the receiver stays at 0 and the menu
		// offers a new connection.
		assertTrue(out.contains("Create Connection") && out.contains("Stored Power: 0/1000"), out);
	}

	@Test
	void aBlockSelectionWaitsOnlyForItsPlayerAndTimesOut() {
		place("Power Transmitter", "0 64 4", "Power Receiver", "0 64 7");
		// Steve's block selection begins here and stays pending while Alex acts.
		console.run("join Alex", "Steve use 0 64 4", "Steve click 11");
		// Alex's right-click opens the receiver as usual; Steve's selection goes on.
		assertTrue(console.run("Alex use 0 64 7", "Alex inv").contains("Power Receiver"));
		// 600 ticks are the 30 seconds after which the pending selection is cancelled.
		String out = console.run("tick 600", "Steve use 0 64 7", "Steve inv");
		assertTrue(out.contains("No block was selected within 30 seconds. Selection cancelled."), out);
		assertTrue(out.contains("Power Receiver") && !out.contains("Linked"), out);
	}

	@Test
	void theLoaderRadiusIsCappedForPlayersAndTheChunksAreFreedWithoutPower() {
		console.run("join Alex", "tp Alex 4 64 0", "mt give Alex Chunk Loader 1", "Alex hold 0", "Alex place -3 64 2");
		// "Max Chunk Loader Radius" is 2 for players who are not operators.
		String out = console.run("Alex use -3 64 2", "Alex click 13", "Alex click 13", "Alex click 13", "Alex inv", "tick 40");
		// The third click leaves the radius at 3x3 under Alex's cap: 9 chunks × 5 = 45 power.
		assertTrue(out.contains("Chunk Radius: 3x3 |  Power Needed: 45 |  Total Chunks: 9"), out);
		assertEquals(9, world().getPluginChunkTickets().values().iterator().next().size());
		// Breaking the battery and the generator leaves the loader without power, so its tickets
		// must be released.
		console.run("Steve break 4 64 2", "Steve break 6 64 2", "tick 40");
		assertTrue(world().getPluginChunkTickets().isEmpty());
	}

	@Test
	void theUtilitiesKeepTheirSettingsAcrossARestart() {
		place("Chunk Loader", "-3 64 2", "Power Transmitter", "0 64 4", "Power Receiver", "0 64 7");
		console.run("Steve use -3 64 2", "Steve click 13", "Steve use 0 64 4", "Steve click 11", "Steve use 0 64 7");
		answer("0 64 4", "15", "10");
		console.restart();
		String out = console.run("join Steve", "tp Steve 4 64 0", "tick 40", "Steve use 0 64 7", "Steve inv");
		// The transmitter's 10 a second over the 40 ticks after the restart make the 20 stored, so
		// the link and rate were reloaded.
		assertTrue(out.contains("Stored Power: 20/1000"), out);
		// Chunk (-1, 0) holds a ticket again, so the loader's radius was kept across the restart.
		assertEquals(1, world().getChunkAt(-1, 0).getPluginChunkTickets().size());
	}
}
