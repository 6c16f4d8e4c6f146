/*
 * Drives a TestConsole with text commands such as join, click, chat, tick and inv, then checks its
 * printed output. Each test starts a fresh server in its own temporary directory with Steve joined
 * as an operator; Alex, joined later without op, shows what a non-admin sees. Inventory listings
 * print one line per slot as "slot: count x name | lore".
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 3: the guide menu, the item browser, /mt give, sharing, the config editor and tab completion. */
class MenusTest {
	/**
	 * A new directory per test, so config.yml and the saved sharing choices start from defaults
	 * each time.
	 */
	@TempDir
	File dir;
	TestConsole console;

	@BeforeEach
	void start() {
		console = new TestConsole(dir);
		console.start();
		console.run("join Steve op");
	}

	@AfterEach
	void stop() {
		console.stop();
	}

	/** The title line of Steve's open inventory after the given lines. */
	private String title(String... lines) {
		// The lines run first; the title is then the first line of the following inv listing, or
		// "" when nothing is printed, so the assertion fails instead of throwing.
		console.run(lines);
		return console.run("Steve inv").lines().findFirst().orElse("");
	}

	@Test
	void guideMenuButtonsOpenTheirMenus() {
		String out = console.run("Steve /mt menu", "Steve inv");
		assertTrue(out.contains("11: 1 x Item Browser") && out.contains("15: 1 x Config Editor"), out);
		assertEquals("Items", title("Steve click 11"));
		// Clicks act on whatever menu is open now: 53 on the Items page leads back to the Guide,
		// and after the Recipe Viewer opens the Guide must be reopened by command.
		assertEquals("Guide", title("Steve click 53"));
		assertEquals("Recipe Viewer", title("Steve click 12"));
		assertEquals("Technology", title("Steve /mt guide", "Steve click 13"));
		assertEquals("Pollution Map", title("Steve /mt menu", "Steve click 14"));
		assertEquals("Config Editor", title("Steve /mt menu", "Steve click 15"));
		// The config editor's button is for admins only.
		out = console.run("join Alex", "Alex /mt menu", "Alex inv");
		assertTrue(out.contains("14: 1 x Pollution Map") && !out.contains("Config Editor"), out);
	}

	@Test
	void itemBrowserPagesAndSearches() {
		String out = console.run("Steve /mt items", "Steve inv");
		// The leading newline ties the match to slot 0, so a line such as "10: 1 x Iron Plate"
		// cannot satisfy it.
		assertTrue(out.contains("\n0: 1 x Iron Plate |") && out.contains("Left Click: View Recipe"), out);
		out = console.run("Steve click 51", "Steve inv");
		assertTrue(out.contains("\n0: 1 x Grenade |") && out.contains("x Crude Assembler |"), out);
		assertTrue(console.run("Steve click 47", "Steve inv").contains("\n0: 1 x Iron Plate |"));
		assertTrue(console.run("Steve click 49").contains("[Steve] Type the name"));
		// The chat answer to the search prompt is only applied after a tick.
		out = console.run("Steve chat gear", "tick", "Steve inv");
		// The check for no "\n2: 1 x" line limits the search for gear to exactly two results.
		assertTrue(out.contains("Items: gear\n0: 1 x Iron Gear Wheel |") && out.contains("\n1: 1 x Mover Gear |") && !out.contains("\n2: 1 x"), out);
	}

	@Test
	void giveGivesANamedItemAndAnswersAnUnknownName() {
		assertTrue(console.run("mt give Steve Iron Plate 5").contains("[Console] [MT] Gave 5 Iron Plate to Steve."));
		// A last number that belongs to the name is not an amount.
		console.run("mt give Steve Uranium 235", "mt give Steve Crude Assembler 2");
		String out = console.run("Steve items");
		assertTrue(out.contains("0: 5 x Iron Plate") && out.contains("1: 1 x Uranium 235") && out.contains("2: 2 x Crude Assembler"), out);
		out = console.run("Steve /mt give Steve Iron Plat 5");
		assertTrue(out.contains("[Steve] [MT] There is no item named Iron Plat 5.") && !out.contains("Error"), out);
	}

	@Test
	void sharingTogglesAndSurvivesARestart() {
		console.run("join Alex", "Steve /mt sharing", "Steve click 0");
		assertTrue(console.run("Steve inv").contains("0: 1 x Alex |  Sharing: Yes"));
		console.restart();
		String out = console.run("join Steve op", "join Alex", "Steve /mt sharing", "Steve inv", "Alex /mt sharing", "Alex inv");
		// Sharing is one-way: Steve's choice for Alex leaves Alex's entry for Steve at No.
		assertTrue(out.contains("0: 1 x Alex |  Sharing: Yes") && out.contains("0: 1 x Steve |  Sharing: No"), out);
		assertTrue(console.run("Steve /mt sharing", "Steve click 0", "Steve inv").contains("0: 1 x Alex |  Sharing: No"));
	}

	@Test
	void configEditorShowsEntriesFlipsDebugModeAndTakesNumbers() throws Exception {
		File config = new File(dir, "plugins/MT/config.yml");
		String out = console.run("Steve /mt config", "Steve inv");
		assertTrue(out.contains("10: 1 x Debug Mode: false |") && out.contains("12: 1 x Battery Max Capacity: 1000 |"), out);
		assertFalse(out.contains("Use Power System"), out);  // hidden in the free edition
		// Slot 50 turns to the next page, and 48 at 947 turns back before slot 10 flips Debug
		// Mode.
		assertTrue(console.run("Steve click 50", "Steve inv").contains("20: 1 x Use Mover Caching: false |"));
		out = console.run("Steve click 48", "Steve click 10", "Steve inv");
		assertTrue(out.contains("10: 1 x Debug Mode: true |"), out);
		assertTrue(Files.readString(config.toPath()).contains("Debug Mode: true"));

		// A non-numeric answer is refused and config.yml keeps 1000; the editor is reopened before
		// the valid answer of 2500.
		out = console.run("Steve click 12", "Steve chat abc", "tick");
		assertTrue(out.contains("[Steve] Battery Max Capacity: Enter Integer") && out.contains("[Steve] Please enter numbers only."), out);
		assertTrue(Files.readString(config.toPath()).contains("Battery Max Capacity: 1000"));
		out = console.run("Steve /mt config", "Steve click 12", "Steve chat 2500", "tick", "Steve inv");
		assertTrue(out.contains("12: 1 x Battery Max Capacity: 2500 |"), out);
		assertTrue(Files.readString(config.toPath()).contains("Battery Max Capacity: 2500"));
	}

	@Test
	void tabCompletionOffersWhatTheSenderMayUse() {
		// The trailing "\n" in the next check proves recipes is Alex's only match.
		assertTrue(console.run("Steve tab /mt re").contains("Tab: remove, removepoll, reload, reset, recipes"));
		assertTrue(console.run("join Alex", "Alex tab /mt re").contains("Tab: recipes\n"));
		assertTrue(console.run("Steve tab /mt give Steve Iron").contains("Tab: Iron Plate, Iron Gear Wheel\n"));
		assertTrue(console.run("Steve tab /mt give Steve techcard F").contains("Tab: Flint Powder\n"));
	}
}
