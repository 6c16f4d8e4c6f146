/*
 * Tests the MT plugin's enable and disable cycle, its config.yml and the /mt subcommand list,
 * permissions and reload by driving a TestConsole on a temporary server folder. Each test builds
 * its own console and starts it, and the AfterEach hook stops whatever that console runs. Config
 * edits are made by rewriting the file's text on disk. The plugin then reads them through its
 * public static closeDistance field, which is fetched by reflection.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 2: the plugin's start and stop, config.yml, /mt commands and /mt reload config, through the console. */
class StartTest {
	/**
	 * JUnit gives each test a new empty folder, so the config.yml edited in a test is the one that
	 * test's first start wrote, with Close Distance 16.
	 */
	@TempDir
	File dir;
	TestConsole console;

	@AfterEach
	void stop() {
		console.stop();
	}

	/** MineMain's static field as the running plugin holds it (the console cannot print it). */
	private int closeDistance() throws Exception {
		// Finds the plugin registered as MT and reads the public field with a null receiver, which
		// works only because the field is static.
		return console.server().getPluginManager().getPlugin("MT").getClass().getField("closeDistance").getInt(null);
	}

	private void setCloseDistance(Path config, String from, String to) throws Exception {
		// Exact text replacement of the whole line with its newline; if the file holds another
		// value or other line endings, nothing changes and the later assertions fail.
		Files.writeString(config, Files.readString(config).replace("Close Distance: " + from + "\n", "Close Distance: " + to + "\n"));
	}

	@Test
	void startListsCommandsStopsAndASecondStartKeepsTheEditedConfig() throws Exception {
		console = new TestConsole(dir);
		assertTrue(console.start().contains("[MT] Enabling MT"));
		String out = console.run("join Steve op", "Steve /mt commands", "tick 40");
		assertTrue(out.contains("[Steve] [MT] Subcommands of /mt:"), out);
		assertTrue(out.contains("[Steve]   /mt menu") && out.contains("[Steve]   /mt reload config"), out);
		assertFalse(out.contains("Error"), out);
		assertTrue(console.stop().contains("[MT] Disabling MT"));

		Path config = dir.toPath().resolve("plugins/MT/config.yml");
		// Edited while the server is stopped, so the second start has to load this value rather
		// than rewrite the defaults; the final assertion checks the file still says 7.
		setCloseDistance(config, "16", "7");
		console.start();
		assertEquals(7, closeDistance());
		assertTrue(Files.readString(config).contains("Close Distance: 7\n"));
	}

	@Test
	void commandsHidesAdminSubcommandsFromANonOpAndRefusesThem() {
		console = new TestConsole(dir);
		console.start();
		String out = console.run("join Alex", "Alex /mt commands");
		assertTrue(out.contains("[Alex]   /mt items") && out.contains("[Alex]   /mt sharing"), out);
		assertFalse(out.contains("/mt give") || out.contains("/mt config") || out.contains("/mt reload") || out.contains("/mt nest"), out);
		assertTrue(console.run("Alex /mt reload config").contains("You need to be an operator or have mh.admin"));
		// Nothing in the first commit says what "bedrock #" and "craft" do: answered as unknown, for admins too.
		out = console.run("join Steve op", "Steve /mt bedrock 5", "Steve /mt craft", "Alex /mt craft");
		// A limit of -1 keeps trailing empty pieces, so pieces minus one counts every occurrence:
		// one per subcommand line, three in all.
		assertEquals(3, out.split("Unknown subcommand", -1).length - 1, out);
	}

	@Test
	void reloadConfigReadsTheEditedFile() throws Exception {
		console = new TestConsole(dir);
		console.start();
		setCloseDistance(dir.toPath().resolve("plugins/MT/config.yml"), "16", "9");
		// The running plugin still holds the old 16, because editing the file alone does not
		// reload it.
		assertEquals(16, closeDistance());
		assertTrue(console.run("mt reload config").contains("[Console] [MT] Config reloaded."));
		assertEquals(9, closeDistance());
	}
}
