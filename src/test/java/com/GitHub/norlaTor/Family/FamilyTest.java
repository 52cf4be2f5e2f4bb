/*
 * Drives the plug-in end to end through the server class from the stubs, built from the test class
 * path: each test types console, player and client-mod lines, then compares the printed output and
 * the config.yml written in a temporary folder. Messages to the console print bare, messages to a
 * player carry "[name] " and plug-in messages to a client carry "[name's client] age: ". The
 * server is built on the first run call, and setting the field back to null makes the next run
 * load the plug-in afresh from the saved file.
 */
package com.GitHub.norlaTor.Family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FamilyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** Types the lines into the stand-in server, started on first use, and returns what it printed. */
	private String run(String... lines) throws Exception {
		// The server is built lazily so that a test can edit config.yml and null the field to
		// force a fresh load; the constructor already enables the plug-in, so anything printed on
		// start is cleared by the reset below.
		if (server == null) {
			server = new Server(getClass().getClassLoader(), folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		}
		out.reset();
		for (String line : lines) {
			server.command(line);
		}
		return out.toString("UTF-8");
	}

	private File config() {
		return new File(folder.getRoot(), "Family/config.yml");
	}

	private String readConfig() throws Exception {
		return Files.readString(config().toPath());
	}

	@Test
	public void startWritesTheDefaultOrLoadsTheChildrenOnce() throws Exception {
		// The first start copies the default config, whose list holds only ExampleUser, and stop
		// saves it back in block style.
		assertEquals("[age] children:  ExampleUser\n", run("age list", "stop"));
		assertEquals("children:\n- ExampleUser\n", readConfig());
		// Steve and STEVE differ only in case, so after a fresh load the list keeps the first
		// spelling once, in file order.
		Files.writeString(config().toPath(), "children: [Steve, STEVE, ExampleUser]\n");
		server = null;
		assertEquals("[age] children:  Steve ExampleUser\n", run("age list"));
	}

	@Test
	public void playerSetsOwnAge() throws Exception {
		run("join Steve", "join Alex");
		// A change is sent to every online client, Steve's own included, before the reply to the
		// sender, and it reaches config.yml at once, without a stop.
		assertEquals("[Steve's client] age:  ExampleUser Steve\n[Alex's client] age:  ExampleUser Steve\n"
				+ "[Steve] [age] Your age was set to child\n", run("as Steve age child"));
		assertEquals("children:\n- ExampleUser\n- Steve\n", readConfig());
		String adult = run("as Steve age adult");
		assertTrue(adult.contains("[Alex's client] age:  ExampleUser\n"));
		assertTrue(adult.endsWith("[Steve] [age] Your age was set to adult\n"));
		assertEquals("[Steve] [age] children:  ExampleUser\n", run("as Steve age list"));
		assertEquals("children:\n- ExampleUser\n", readConfig());
	}

	@Test
	public void resyncAndSyncSendTheListToEveryClient() throws Exception {
		run("join Steve", "join Alex");
		String sync = "[age] Resynchronizing player ages across the clients that have the mod installed...\n"
				+ "[Steve's client] age:  ExampleUser\n[Alex's client] age:  ExampleUser\n";
		assertEquals(sync, run("age resync"));
		assertEquals(sync, run("age sync"));
	}

	@Test
	public void reloadReadsAHandEdit() throws Exception {
		run("join Steve");
		Files.writeString(config().toPath(), "children: [Alex]\n");
		assertTrue(run("age reload").endsWith("[Steve's client] age:  Alex\n[age] Reloaded.\n"));
		assertEquals("[age] children:  Alex\n", run("age list"));
	}

	@Test
	public void opSetsAnotherPlayersAge() throws Exception {
		run("join Steve", "join Alex", "op Steve");
		assertTrue(run("as Steve age alex child").endsWith(
				"[Steve] [age] You have set alex's age to child\n[Alex] [age] Your age was changed to child§r by Steve\n"));
		assertEquals("[age] children:  ExampleUser Alex\n", run("age list"));
		assertTrue(run("age Alex adult").endsWith(
				"[age] You have set Alex's age to adult\n[Alex] [age] Your age was changed to adult§r by CONSOLE\n"));
		assertEquals("children:\n- ExampleUser\n", readConfig());
		// A partial name stands for the player the server resolves it to.
		run("age Alex child");
		// Al resolves by prefix to Alex, who is already a child, so this refusal shows that the
		// partial name reached the right player.
		assertEquals("[age] §7This is the player's current age.\n", run("age Al child"));
		run("age Al adult");
		assertEquals("children:\n- ExampleUser\n", readConfig());
	}

	@Test
	public void clientModPayloads() throws Exception {
		run("join Steve", "join Alex");
		assertTrue(run("mod Steve child").endsWith("[Steve] [age] Your age was changed to child\n"));
		assertEquals("[Alex's client] age:  ExampleUser Steve\n", run("mod Alex info"));
		assertTrue(run("mod Steve adult").contains("[Alex's client] age:  ExampleUser\n"));
		// Payload words are matched with their case, so CHILD changes nothing and prints nothing;
		// the list below confirms that Steve stays an adult.
		assertEquals("", run("mod Steve CHILD"));
		assertEquals("[age] children:  ExampleUser\n", run("age list"));
	}

	@Test
	public void joiningPlayerIsToldTheirAgeAndGetsTheList() throws Exception {
		// An adult is told their age in dark aqua and a child with no colour; ExampleUser counts
		// as a child because the default list names them.
		assertEquals("[Steve] [age] Your age is §3adult\n[Steve's client] age:  ExampleUser\n", run("join Steve"));
		assertEquals("[ExampleUser] [age] Your age is child\n[ExampleUser's client] age:  ExampleUser\n",
				run("join ExampleUser"));
	}

	@Test
	public void stopSavesTheList() throws Exception {
		run("join Steve", "as Steve age child");
		// The hand edit is not read back before stop, so saving writes the in-memory list over it.
		Files.writeString(config().toPath(), "children: []\n");
		run("stop");
		assertEquals("children:\n- ExampleUser\n- Steve\n", readConfig());
	}

	@Test
	public void refusals() throws Exception {
		run("join Steve");
		// The console passes every permission check but has no age of its own, so setting an age
		// without naming a player is refused.
		assertEquals("[age] §cOnly players can use this command!\n", run("age child"));
		String noPerm = "[Steve] [age] §cYou do not have permission to use this command.\n";
		// Steve is not an op, so he lacks the permission both for resync and for naming a player,
		// even himself.
		assertEquals(noPerm, run("as Steve age resync"));
		assertEquals(noPerm, run("as Steve age Steve child"));
		assertEquals("[age] §7Target user is not online!\n", run("age Alex child"));
		// Age words are case-sensitive: Child is rejected even though Steve is online and the
		// console may set ages.
		assertEquals("[age] §cInvalid age type.\n", run("age Steve Child"));
		assertEquals("[Steve] [age] §7This is the player's current age.\n", run("as Steve age adult"));
		assertEquals("[age] §7This is the player's current age.\n", run("age Steve adult"));
	}

	@Test
	public void wrongWordsShowTheUsage() throws Exception {
		// When onCommand returns false, the server prints each usage line from plugin.yml with
		// <command> replaced by the label; three arguments and an unknown single word both lead
		// there.
		String usage = "/age <child|adult|list|resync|reload>\n/age <player> <child|adult>\n";
		assertEquals(usage, run("age Steve child now"));
		assertEquals(usage, run("age old"));
	}

}
