package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Test helper (not a test): runs the stand-in console in-process on a server folder and returns what each step
 * printed. {@code new TestConsole(dir)}, {@code start()}, {@code run("join Steve op", "Steve /mt commands", "tick 40")},
 * {@code restart()}, {@code stop()}; {@code server()} gives the live server for checks the console cannot print.
 */
public class TestConsole {
	private final File dir;
	/**
	 * Null until start(), so run(), stop() and server() before it throw NullPointerException.
	 */
	private Console console;

	public TestConsole(File dir) {
		this.dir = dir;
	}

	/** Starts the server with the plugin; returns what the start printed. */
	public String start() {
		return capture(() -> {
			console = new Console(dir);
			console.start();
		});
	}

	/** Runs the console lines in order; returns everything printed meanwhile. */
	public String run(String... lines) {
		return capture(() -> {
			for (String line : lines) {
				console.handle(line);
			}
		});
	}

	/** Stops the server (plugin disabled, worlds saved); returns what it printed. */
	public String stop() {
		return capture(() -> console.stop());
	}

	/** Stops and starts again on the same folder. */
	public String restart() {
		return stop() + start();
	}

	/** The running stand-in server. */
	public StandInServer server() {
		return console.server();
	}

	/**
	 * Output goes to the buffer and still to the real System.out. The finally restores System.out
	 * even when the action throws. Writing and reading both use UTF-8, so "§" colour codes come
	 * back intact.
	 */
	private static String capture(Runnable action) {
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream tee = new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				buffer.write(b);
				original.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				buffer.write(b, off, len);
				original.write(b, off, len);
			}
		}, true, StandardCharsets.UTF_8);
		System.setOut(tee);
		try {
			action.run();
		} finally {
			System.setOut(original);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}
}
