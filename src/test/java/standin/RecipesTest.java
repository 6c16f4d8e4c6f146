/*
 * Drives the plugin's recipe viewer, assemblers, research lab and recipe commands end to end
 * through a TestConsole. Each test gets a fresh console in its own temporary directory, with Steve
 * joined as an operator. Tests send scripted console lines (commands, GUI slot clicks, ticks) and
 * assert on the printed output or on server state. viewRecipe pages through the viewer using
 * slotOf to read the printed inventory, buildGrid lays out a powered grid before a device is
 * placed, and tickUntil advances time until a message appears. After a restart, players must join
 * again before their lines are run.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 6, recipes, technology and assemblers, as an admin (Steve) and a player (Alex) use them: the recipe viewer
 * (/mt recipes: list in slots 14-16, 23-25, 32-34, filter 49, pages 48/50, edit mode 4, confirm 2, station 38, the
 * ingredient grid from 10), the Crude Assembler (inputs 0-2, 9-11, 18-20, outputs 15-17, information 4, recipe 22),
 * the Research Lab (information 4, inputs from 9) and the recipe subcommands.
 */
class RecipesTest {
	/**
	 * JUnit supplies a new directory for each test; the server data, including
	 * plugins/MT/config.yml and tech.yml, lives under it, so a restart within one test keeps that
	 * test's data.
	 */
	@TempDir
	File dir;
	TestConsole console;

	/**
	 * The nine viewer slots that show recipes, a 3x3 block in rows starting at 14, 23 and 32;
	 * passing this to slotOf ignores the same name elsewhere, such as in the ingredient grid.
	 */
	static final int[] LIST = { 14, 15, 16, 23, 24, 25, 32, 33, 34 };
	/**
	 * Matches each printed line "slot: count x name", with optional " | lore" after it; group 3 is
	 * lazy, so "10: 3 x IRON_INGOT | x" yields slot 10, count 3, name IRON_INGOT. MULTILINE makes
	 * ^ and $ work per line.
	 */
	static final Pattern SLOT = Pattern.compile("^(\\d+): (\\d+) x (.*?)(?: \\| .*)?$", Pattern.MULTILINE);

	@BeforeEach
	void start() {
		console = new TestConsole(dir);
		console.start();
		// Steve must be an operator to edit or wipe recipes, as onlyAdminsEditOrWipeRecipes shows
		// for a non-operator.
		console.run("join Steve op");
	}

	@AfterEach
	void stop() {
		console.stop();
	}

	String run(String... lines) {
		return console.run(lines);
	}

	/** The first slot, of those given (any if none), that holds an item of that name in the printed inventory; else -1. */
	static int slotOf(String out, String name, int... slots) {
		Matcher m = SLOT.matcher(out);
		while (m.find()) {
			int slot = Integer.parseInt(m.group(1));
			// Names must match exactly; lines are scanned in printed order, so the first
			// qualifying slot wins.
			if (m.group(3).equals(name) && (slots.length == 0 || IntStream.of(slots).anyMatch(s -> s == slot))) {
				return slot;
			}
		}
		return -1;
	}

	/** Opens the viewer with the filter clicked that often, pages to the recipe of that name and selects it. */
	String viewRecipe(String name, int filterClicks) {
		run("Steve /mt recipes");
		for (int i = 0; i < filterClicks; i++) {
			run("Steve click 49");
		}
		// Five presses of the previous-page button rewind the list, so the forward search below
		// starts near the front whatever page the filter left it on.
		run("Steve click 48", "Steve click 48", "Steve click 48", "Steve click 48", "Steve click 48");
		// Searches at most eight pages; on a hit it returns the output of the click plus a fresh
		// inventory print, otherwise an empty string, which tests compare with "" to show a recipe
		// is gone.
		for (int page = 0; page < 8; page++) {
			int slot = slotOf(run("Steve inv"), name, LIST);
			if (slot >= 0) {
				return run("Steve click " + slot, "Steve inv");
			}
			run("Steve click 50");
		}
		return "";
	}

	/** A pool with a tidal generator (4 64 0, iron trapdoors at its sides) and a pylon (4 64 6); Steve's slots 0-2 used. */
	void buildGrid() {
		// Give order fixes Steve's slots: 0 generator, 1 pylon, 2 trapdoors, which the hold lines
		// below rely on.
		List<String> lines = new ArrayList<>(List.of("mt give Steve Tidal Generator", "mt give Steve Power Pylon", "give Steve IRON_TRAPDOOR 2"));
		// A water pool two blocks deep over x 1-7, z -3..3; the pylon at z 6 stands outside it.
		for (int x = 1; x <= 7; x++) {
			for (int z = -3; z <= 3; z++) {
				lines.add("setblock " + x + " 63 " + z + " WATER");
				lines.add("setblock " + x + " 64 " + z + " WATER");
			}
		}
		lines.addAll(List.of("Steve hold 0", "Steve place 4 64 0", "Steve hold 2", "Steve place 5 64 0", "Steve place 3 64 0",
				"Steve hold 1", "Steve place 4 64 6"));
		run(lines.toArray(new String[0]));
	}

	/** Ticks 100 at a time, running the lines after each, until the text is printed or the tries run out; what printed. */
	String tickUntil(String text, int tries, String... lines) {
		// Each try runs "tick 100" before the given lines, so 400 tries cover up to 40,000 ticks;
		// only the latest batch's output is checked and returned, and zero tries return "".
		List<String> all = new ArrayList<>(List.of("tick 100"));
		all.addAll(List.of(lines));
		String out = "";
		for (int i = 0; i < tries && !out.contains(text); i++) {
			out = run(all.toArray(new String[0]));
		}
		return out;
	}

	@Test
	void afterAStartTheDefaultsAreListed() {
		// The filter click count picks the category: one for Pipe Tool, two for Iron Gear Wheel,
		// three for GUNPOWDER.
		String out = viewRecipe("Pipe Tool", 1);
		assertTrue(out.contains("10: 3 x IRON_INGOT") && out.contains("Crafted At >> Crude Assembler"), out);
		assertTrue(viewRecipe("Iron Gear Wheel", 2).contains("10: 2 x Iron Plate"));
		// The Crude Assembler itself is made at a crafting table.
		ItemStack crude = console.server().getRecipe(new NamespacedKey("mt", "mt-crude")).getResult();
		assertEquals("Crude Assembler", ChatColor.stripColor(crude.getItemMeta().getDisplayName()));
	}

	@Test
	void anAssemblerOnAGridCraftsGearsUntilAnIngredientRunsOut() {
		// The gear's default recipe is made at the Basic Assembler, a Crude Assembler that needs a grid.
		buildGrid();
		run("mt give Steve Basic Assembler", "mt give Steve Iron Plate 5", "Steve hold 0", "Steve place 2 64 6", "Steve use 2 64 6",
				"Steve click 28", "Steve click 0", "Steve click 22");
		String out = run("Steve inv");
		// Five plates at two per gear allow two crafts: outputs 15 and 16 get a gear each, one
		// plate is left in input 0, output 17 stays empty, and the information shows 1/2.
		run("Steve click " + slotOf(out, "Iron Gear Wheel"), "tick 6000");
		out = run("Steve inv");
		assertTrue(out.contains("15: 1 x Iron Gear Wheel") && out.contains("16: 1 x Iron Gear Wheel") && out.contains("0: 1 x Iron Plate"), out);
		assertEquals(-1, slotOf(out, "Iron Gear Wheel", 17), out);
		assertTrue(out.contains("- Iron Plate 1/2"), out);
		// /mt needs reports the shortfall of the next craft: one more plate.
		out = run("Steve click 4", "Steve /mt needs");
		assertTrue(out.contains("Iron Gear Wheel: Basic Assembler") && out.contains("- Iron Plate x1"), out);
	}

	@Test
	void anAdminsEditSurvivesARestartAndWipeRecipesRemovesIt() {
		run("mt give Steve Iron Plate 1");
		viewRecipe("Iron Gear Wheel", 2);
		// Edit mode; a click on the grid lets it take items; the third plate is added and confirmed.
		run("Steve click 4", "Steve click 10", "Steve click 54", "Steve click 10", "Steve click 2");
		console.restart();
		// A restart drops players, so Steve joins again.
		run("join Steve op");
		assertTrue(viewRecipe("Iron Gear Wheel", 2).contains("10: 3 x Iron Plate"));
		run("mt wipe recipes", "Steve /mt recipes");
		assertEquals(-1, slotOf(run("Steve inv"), "Iron Gear Wheel"));
		console.restart();
		run("join Steve op");
		// With the default setting, the next start repopulates the default recipe that the wipe
		// removed, with its original two plates.
		assertTrue(viewRecipe("Iron Gear Wheel", 2).contains("10: 2 x Iron Plate"));
	}

	@Test
	void theCraftedAtButtonDeletesOnlyASelectedRecipeInEditMode() {
		// Clicking the station button outside edit mode, or in edit mode with nothing selected,
		// must not print an error.
		String out = run("Steve /mt recipes", "Steve click 38 right", "Steve click 4", "Steve click 38", "Steve click 38 right");
		assertFalse(out.contains("Error"), out);
		viewRecipe("Iron Gear Wheel", 2);
		// Selected but not in edit mode, the right click leaves the recipe in place, as the next
		// line checks.
		run("Steve click 38 right");
		assertTrue(viewRecipe("Iron Gear Wheel", 2).contains("Crafted At >> Basic Assembler"));
		run("Steve click 4", "Steve click 38 right");
		assertEquals("", viewRecipe("Iron Gear Wheel", 2));
	}

	@Test
	void aResearchLabWithPacksAndPowerFinishesFlintPowderForItsOwner() {
		// viewRecipe returns "" when GUNPOWDER is not listed, so slotOf gives -1 before the
		// research.
		assertEquals(-1, slotOf(viewRecipe("GUNPOWDER", 3), "GUNPOWDER"));
		buildGrid();
		run("mt give Steve Research Lab", "mt give Steve Battery", "mt give Steve Automation Science Pack 10", "Steve hold 0",
				"Steve place 6 64 6", "Steve hold 1", "Steve place 8 64 6", "Steve use 6 64 6", "Steve click 4");
		// Picks Flint Powder in the lab, then moves the science packs into the input slots from 9.
		run("Steve click " + slotOf(run("Steve inv"), "Flint Powder"), "Steve click 56", "Steve click 9");
		String out = tickUntil("Research complete: Flint Powder", 400);
		assertTrue(out.contains("[Steve] [MT] Research complete: Flint Powder"), out);
		// The lab's technology list now marks Flint Powder as unlocked.
		assertTrue(run("Steve use 6 64 6", "Steve click 4", "Steve inv").contains("Flint Powder |  ✔ Unlocked"));
		assertTrue(viewRecipe("GUNPOWDER", 3).contains("10: 6 x CHARCOAL"));
	}

	@Test
	void createCraftlGivesTheLiquidIngredientThatARecipeReads() {
		// STEAM is accepted and LAVA is refused as an unknown liquid.
		String out = run("Steve /mt create craftl STEAM 50", "Steve /mt create craftl LAVA 5", "mt give Steve Crude Assembler");
		assertTrue(out.contains("Unknown liquid LAVA."), out);
		viewRecipe("Pipe Tool", 1);
		run("Steve click 4", "Steve click 19", "Steve click 54", "Steve click 19", "Steve click 2");
		run("Steve hold 1", "Steve place 2 64 6", "Steve use 2 64 6", "Steve click 22");
		out = run("Steve click " + slotOf(run("Steve inv"), "Pipe Tool"), "Steve inv");
		// The recipe now needs 50 STEAM besides the three iron ingots, and none of either is
		// present.
		assertTrue(out.contains("- STEAM 0/50") && out.contains("- Iron Ingot 0/3"), out);
		// Taken out of the grid again, the liquid is no longer needed.
		viewRecipe("Pipe Tool", 1);
		out = run("Steve click 4", "Steve click 19", "Steve click 19", "Steve click 54", "Steve click 2", "Steve use 2 64 6", "Steve inv");
		assertTrue(out.contains("- Iron Ingot 0/3") && !out.contains("STEAM"), out);
	}

	@Test
	void copyRecipeHandMakesTheHeldItemsRecipeForTheStation() {
		// The first copy is saved as HOPPER_1 for the Basic Assembler; the second, naming Smelter,
		// is answered with the usage line.
		String out = run("give Steve HOPPER", "Steve /mt copy recipe hand Basic-Assembler", "Steve /mt copy recipe hand Smelter");
		assertTrue(out.contains("Copied the recipe as HOPPER_1.") && out.contains("Usage: /mt copy recipe hand"), out);
		out = viewRecipe("HOPPER", 2);
		assertTrue(out.contains("x IRON_INGOT") && out.contains("x CHEST") && out.contains("Crafted At >> Basic Assembler"), out);
	}

	@Test
	void giveTechcardGivesTheCardOfAKnownTechnology() {
		// The lowercase "flint powder" still finds Flint Powder, while the unknown Rocketry is
		// refused.
		String out = run("mt give Steve techcard flint powder", "mt give Steve techcard Rocketry", "Steve items");
		assertTrue(out.contains("0: 1 x Tech Card: Flint Powder |  Technology: Flint Powder"), out);
		assertTrue(out.contains("There is no technology named Rocketry."), out);
	}

	@Test
	void defaultRecipesBringsTheDefaultsBackAfterAWipe() {
		run("mt wipe recipes", "Steve /mt recipes");
		assertEquals(-1, slotOf(run("Steve inv"), "Mover"));
		assertTrue(run("mt default recipes").contains("Default recipes added."));
		assertTrue(viewRecipe("Mover", 1).contains("Crafted At >> Crude Assembler"));
	}

	@Test
	void withPopulateDefaultRecipesOffAWipeLastsAcrossARestart() throws Exception {
		run("mt wipe recipes");
		console.stop();
		Path config = dir.toPath().resolve("plugins/MT/config.yml");
		// The flag is changed while the server is stopped, so the next start reads it and does not
		// repopulate the wiped defaults.
		Files.writeString(config, Files.readString(config).replace("Populate Default Recipes: true", "Populate Default Recipes: false"));
		console.start();
		String out = run("join Steve op", "Steve /mt recipes", "Steve inv");
		// Prefixing "\n" keeps a list slot such as 14 from matching inside another number.
		assertTrue(IntStream.of(LIST).noneMatch(slot -> out.contains("\n" + slot + ": ")), out);
	}

	@Test
	void resetRecipesDropsCopiedRecipesAndKeepsTheDefaults() {
		// Reset removes the copied HOPPER_1 but keeps the default gear recipe at two plates.
		run("give Steve HOPPER", "Steve /mt copy recipe hand Basic-Assembler", "mt reset recipes");
		assertEquals("", viewRecipe("HOPPER", 2));
		assertTrue(viewRecipe("Iron Gear Wheel", 2).contains("10: 2 x Iron Plate"));
	}

	@Test
	void theFreeEditionHidesPremiumRecipesAndRefusesNewOnes() {
		// Locked recipes shown (right click on the filter): the locked gunpowder is listed, the premium Flint Powder not.
		run("Steve /mt recipes", "Steve click 49 right", "Steve click 49", "Steve click 49", "Steve click 49");
		String out = run("Steve inv");
		assertTrue(slotOf(out, "GUNPOWDER", LIST) >= 0 && slotOf(out, "Flint Powder") < 0, out);
		out = run("give Steve FLINT", "Steve click 4", "Steve click 54", "Steve click 42");
		// In edit mode, trying to add the held flint as a new craft is refused.
		assertTrue(out.contains("You cannot add crafts in the free version."), out);
	}

	@Test
	void aTechnologyLockedRecipeIsBlackInTheSelector() {
		run("mt give Steve Advanced Assembler", "Steve place 2 64 6", "Steve use 2 64 6", "Steve click 22");
		String out = run("Steve inv");
		// A recipe whose technology is not researched shows as black concrete with the technology
		// named.
		assertTrue(out.contains("x BLACK_CONCRETE") && out.contains("Technology Locked (Flint Powder)"), out);
	}

	@Test
	void aLabWithoutPacksNamesTheMissingPackAndItsResearchCanBeStopped() {
		buildGrid();
		run("mt give Steve Research Lab", "mt give Steve Battery", "Steve hold 0", "Steve place 6 64 6", "Steve hold 1",
				"Steve place 8 64 6", "Steve use 6 64 6", "Steve click 4");
		run("Steve click " + slotOf(run("Steve inv"), "Flint Powder"));
		// The missing pack is shown in the lab's inventory view, so "Steve inv" runs after each
		// batch.
		String out = tickUntil("Missing Automation Science Pack", 100, "Steve inv");
		assertTrue(out.contains("Missing Automation Science Pack"), out);
		run("Steve click 4");
		// Clicking the technology again stops the research; 20 ticks later the information no
		// longer says Researching.
		out = run("Steve click " + slotOf(run("Steve inv"), "Flint Powder"), "tick 20", "Steve inv");
		assertTrue(out.contains("Device Information") && !out.contains("Researching"), out);
	}

	@Test
	void onlyAdminsEditOrWipeRecipes() {
		String out = run("join Alex", "Alex /mt wipe recipes", "Alex /mt reset recipes", "Alex /mt recipes", "Alex inv");
		assertTrue(out.contains("[Alex] [MT] You need to be an operator or have mh.admin to use /mt wipe."), out);
		assertTrue(out.contains("use /mt reset."), out);
		assertFalse(out.contains("View Mode"), out);
		assertTrue(viewRecipe("Mover", 1).contains("Crafted At"));
	}

	@Test
	void anUnlockGrantsThePermissionRewardAndRunsTheCommandReward() throws Exception {
		// The admin adds a cheap technology to tech.yml; Alex (no operator) researches it in his own lab.
		File tech = new File(dir, "plugins/MT/tech.yml");
		// Appends a technology named Quick that costs one pack and has one permission and one
		// command reward; the restart below loads it.
		Files.writeString(tech.toPath(), Files.readString(tech.toPath()) + "\n  Quick:\n    Tech Items:\n    - \"MT:Automation Science Pack\"\n"
				+ "    Tech Cost: 1\n    Permission Rewards:\n    - \"mt.quick\"\n    Command Rewards:\n    - \"give %player% DIAMOND\"\n");
		console.restart();
		run("join Steve op", "join Alex");
		buildGrid();
		run("mt give Alex Research Lab", "mt give Alex Battery", "mt give Alex Automation Science Pack", "Alex place 6 64 6", "Alex hold 1",
				"Alex place 8 64 6", "Alex use 6 64 6", "Alex click 4");
		run("Alex click " + slotOf(run("Alex inv"), "Quick"), "Alex click 56", "Alex click 9");
		// The permission reward is not granted until the research completes.
		assertFalse(console.server().getPlayerExact("Alex").hasPermission("mt.quick"));
		String out = tickUntil("Research complete: Quick", 400);
		assertTrue(out.contains("[Alex] [MT] Research complete: Quick") && out.contains("Gave 1 [DIAMOND] to Alex"), out);
		assertTrue(console.server().getPlayerExact("Alex").hasPermission("mt.quick"));
		console.restart();
		run("join Alex");
		// After a restart Alex still has the permission.
		assertTrue(console.server().getPlayerExact("Alex").hasPermission("mt.quick"));
	}
}
