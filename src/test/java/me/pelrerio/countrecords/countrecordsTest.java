/*
 * Tests the plug-in by feeding command lines to a server and comparing what it prints and what it
 * writes to disk. run() sends System.out to a buffer, then passes each line to one Server. That
 * server is created on the first call, and the plug-in is enabled at that moment, so later calls
 * in the same test keep its players and its config. JUnit builds a new test instance for each
 * method, so every test starts with no server and an empty temporary plugins folder. Players'
 * output carries a "[name] " prefix and section-sign colour codes.
 */
package me.pelrerio.countrecords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class countrecordsTest {
	/**
	 * JUnit creates this folder empty for each test. The server puts the plug-in's data folder,
	 * named from plugin.yml, inside it.
	 */
	@TempDir
	File plugins;
	/**
	 * Stays null until the first run(), so the enable message appears in that call's output.
	 */
	private Server server;

	//Type lines into the stand-in server, which loads the plug-in first; returns what it printed
	private String run(String... lines) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush with UTF-8 keeps the section sign intact when the buffer is decoded at the
		// end.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// target/classes is loaded as the plug-in jar, so plugin.yml and config.yml come from
			// the build output.
			if (server == null) { server = new Server(new File("target/classes"), plugins); }
			for (String line : lines) { server.input(line); }
		} finally { System.setOut(console); }
		return out.toString("UTF-8");
	}

	private Path data(String name) {
		return new File(plugins, "CountRecords/" + name).toPath();
	}

	private String read(Path path) throws Exception {
		return new String(Files.readAllBytes(path), "UTF-8");
	}

	@Test
	void enableWritesConfigAndChangeLog() throws Exception {
		// run() with no lines only creates the server, so the enable message is the whole output.
		assertEquals("[CountRecords] CountRecords v1.1 by ExampleDev has been enabled!\n", run());
		// The default config is copied byte for byte from the build output.
		assertEquals(read(new File("target/classes/config.yml").toPath()), read(data("config.yml")));
		assertTrue(read(data("ChangeLog.txt")).startsWith("CountRecords ChangeLog\n\nv1.0\n"));
	}

	@Test
	void recordIsBroadcastAndGoalRaisedEvenWhenSilenced() throws Exception {
		// Op joins holding only the set permission. The goal becomes 3 while one player is online.
		run("join Op countrecords.config.set", "as Op countrecords config set goal 3");
		// Two players online is below the goal of 3, so nothing is printed.
		assertEquals("", run("join A"));
		String record = "\u00A7aNew record: \u00A7e3 \u00A7aplayers online!";
		// The third join reaches the goal. The record goes to Op, A and B in join order, then to
		// the console.
		assertEquals("[Op] r\n[A] r\n[B] r\nr\n".replace("r", record), run("join B"));
		// The goal reached was 3 and it becomes 8. Later 4 becomes 9, so each time the new goal is
		// five more.
		assertTrue(read(data("config.yml")).contains("goal: 8"));
		run("as Op countrecords config set silence-broadcasts true", "as Op countrecords config set goal 4");
		// With broadcasts silenced, reaching the goal of 4 prints nothing, but the goal is still
		// raised.
		assertEquals("", run("join C"));
		assertTrue(read(data("config.yml")).contains("goal: 9"));
	}

	@Test
	void helpForPlayerAndConsole() throws Exception {
		run("join Steve");
		String help = run("as Steve countrecords help");
		assertTrue(help.startsWith("[Steve] \u00A7a=====CountRecords Help=====\n"));
		// A bare command gives the same help as "help".
		assertEquals(help, run("as Steve countrecords"));
		help = run("countrecords help");
		// The console gets the help without colours, behind the plug-in's name.
		assertTrue(help.contains("[CountRecords] /countrecords config set goal 25 - Sets the 'goal' value in the config to 25\n"));
		assertEquals(help, run("countrecords"));
	}

	@Test
	void reloadSeesConfigChangedOnDisk() throws Exception {
		run("join Op countrecords.reload countrecords.config.get", "join Steve");
		// Only the file changes. The plug-in keeps the values it loaded until it is told to
		// reload.
		Files.write(data("config.yml"), read(data("config.yml")).replace("goal: 10", "goal: 42").getBytes("UTF-8"));
		assertEquals("[Steve] \u00A7cYou do not have permission to perform this command.\n", run("as Steve countrecords reload"));
		assertTrue(run("as Op countrecords config get goal").endsWith("10\n"));
		assertEquals("[Op] \u00A7aConfig Reloaded!\n", run("as Op countrecords reload"));
		assertTrue(run("as Op countrecords config get goal").endsWith("42\n"));
		// The file is replaced by one holding only the goal, and this time the reload comes from
		// the console.
		Files.write(data("config.yml"), "goal: 43\n".getBytes("UTF-8"));
		assertEquals("[CountRecords] Config Reloaded!\n", run("countrecords reload"));
		assertTrue(run("as Op countrecords config get goal").endsWith("43\n"));
	}

	@Test
	void configGetAndSetEachKindOfOption() throws Exception {
		run("join Op countrecords.config.get countrecords.config.set", "join Steve");
		assertEquals("[Op] \u00A7aThe \u00A7egoal\u00A7a option is now set to: \u00A7e25\n", run("as Op countrecords config set goal 25"));
		assertEquals("[Op] \u00A7aThe \u00A7einterval\u00A7a option is now set to: \u00A7e7\n", run("as Op countrecords config set interval 7"));
		// Arguments are split on runs of spaces, so the double space is saved as one, and TRUE is
		// saved as true.
		run("as Op countrecords config set broadcast &cNew  record %p", "as Op countrecords config set silence-broadcasts TRUE");
		String config = read(data("config.yml"));
		assertTrue(config.contains("goal: 25") && config.contains("interval: 7") && config.contains("broadcast: '&cNew record %p'") && config.contains("silence-broadcasts: true"));
		assertTrue(run("as Op countrecords config get goal").endsWith("\u00A7e25\n"));
		assertTrue(run("as Op countrecords config get interval").endsWith("\u00A7e7\n"));
		// The broadcast text is shown inside quotes, so the output ends with a closing quote.
		assertTrue(run("as Op countrecords config get broadcast").endsWith("\u00A7e&cNew record %p\u00A7a'\n"));
		assertTrue(run("as Op countrecords config get silence-broadcasts").endsWith("\u00A7etrue\n"));
		//Errors
		String missing = "[Op] \u00A7cError: \u00A74You must supply an argument! Available choices: goal, interval, broadcasts, silence-broadcasts\n";
		// Both a get with no option and a set with no value give the missing-argument error.
		assertEquals(missing + missing, run("as Op countrecords config get", "as Op countrecords config set goal"));
		assertEquals("[Op] \u00A7cError: \u00A74You must supply a number!\n", run("as Op countrecords config set interval 1.5"));
		assertEquals("[Op] \u00A7cError: \u00A74That is not a boolean! Use 'true' or 'false'!\n", run("as Op countrecords config set silence-broadcasts yes"));
		// An unknown option makes the command return false, so the usage line from plugin.yml is
		// printed.
		assertEquals("[Op] /countrecords [help|reload|config get <option>|config set <option> <value>]\n", run("as Op countrecords config set colour red"));
		String refused = "[Steve] \u00A74[CountRecords] You do not have permission to perform that command!\n";
		// Steve holds no permissions, so get and set are both refused and the goal stays at 25.
		assertEquals(refused + refused, run("as Steve countrecords config get goal", "as Steve countrecords config set goal 1"));
		assertTrue(read(data("config.yml")).contains("goal: 25"));
	}

	@Test
	void configAtConsoleMustBeAPlayer() throws Exception {
		assertTrue(run("countrecords config set goal 1").endsWith("[CountRecords] Sorry, you must be a player to run these commands!\n"));
	}
}
