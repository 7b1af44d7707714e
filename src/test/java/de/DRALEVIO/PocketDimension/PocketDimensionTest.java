/*
 * Drives the PocketDimension plug-in end to end: each test sends console lines to Server.main
 * through System.in, captures what it prints, and then checks messages, blocks of the world,
 * player locations and the YAML files under plugins/PocketDimension. freshData runs before every
 * test and deletes the player database, so each test starts with no rooms. Every call to run
 * starts a new server, so the only state carried from one call to the next within a test is what
 * lives in those files. After run returns, Bukkit.getWorld and getPlayer read the world and
 * players of the server that ran last.
 */
package de.DRALEVIO.PocketDimension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the plug-in through the stand-in server's console, as its users do. With a one-block
 * random range every room's corner is 0 100 0: size1 (5, 3, 5) stores width and lenght 6, so its
 * shell spans x and z 0..6 and y 100..104, and a player lands at 3 101 3.
 */
public class PocketDimensionTest {
	/**
	 * Joins Al with size1 creation plus the home, setkey and remove rights, but not visit or
	 * admin; since every run is a fresh server, tests repeat it at the head of each run that needs
	 * Al.
	 */
	static final String AL = "join Al PocketDimension.create.size1 PocketDimension.home PocketDimension.setkey PocketDimension.remove";
	/**
	 * Ad holds only the admin permission; the tests show that this alone allows the a_ commands
	 * and the writing and breaking of a [Dimension] sign.
	 */
	static final String AD = "join Ad PocketDimension.admin";
	static final String NOPERMS = "You do not have permission!";
	/**
	 * Written in the form that Location.toString prints, with doubles, so that a teleport into a
	 * room can be compared as a string.
	 */
	static final String MIDDLE = "world 3.0 101.0 3.0";
	static final File DIR = new File("plugins/PocketDimension");

	@Before
	public void freshData() throws IOException {
		// Deleting both data files means no rooms at the start and lets the last test see
		// customConfig.yml written anew; delete just returns false when a file is absent.
		new File(DIR, "playerdb.yml").delete();
		new File(DIR, "customConfig.yml").delete();
		// The folder must exist before writing, because Files.writeString does not create parent
		// folders.
		DIR.mkdirs();
		// Only the random range is written, so every other key has to come from the plug-in's
		// defaults, which the enable test checks are saved back.
		Files.writeString(new File(DIR, "config.yml").toPath(), "random: {x: {from: 0, to: 0}, z: {from: 0, to: 0}}\n");
	}

	/** Runs the server on the built plug-in with these console lines and gives what it printed. */
	static String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// The lines are joined with newlines; the server reads to the end of input and then
		// disables the plug-in, so every run ends with onDisable.
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
		// Autoflush in UTF-8, so that the bytes decode back with the same charset below.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			// "classes" is the build output folder, loaded as the plug-in from its plugin.yml and
			// compiled main class.
			Server.main(new String[] { "classes" });
		} finally {
			// Restored in finally, so that a failing run does not leave later output captured.
			System.setOut(console);
		}
		// Strips each section sign together with the character after it, so assertions compare
		// plain text; for example, "§eHi" becomes "Hi".
		return out.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
	}

	/** Asserts that the player got the message behind the plug-in's prefix. */
	static void told(String out, String player, String message) {
		// contains lets a message be only the start of a line, such as "There is no space", and
		// using message as the assertion text names the missing message on failure.
		assertTrue(message, out.contains("[" + player + "] [PocketDimension] " + message));
	}

	static Material at(int x, int y, int z) {
		// A block that was never set reads as AIR, because the world creates it on its first
		// lookup.
		return Bukkit.getWorld("world").getBlockAt(x, y, z).getType();
	}

	static String line0(int x) {
		// Only valid where a sign stands at y 1, z 1; any other block state makes the cast throw
		// ClassCastException.
		return ((Sign) Bukkit.getWorld("world").getBlockAt(x, 1, 1).getState()).getLine(0);
	}

	static String where(String name) {
		// A player who quit in the last run is gone, so this throws NullPointerException for them.
		return Bukkit.getPlayer(name).getLocation().toString();
	}

	static YamlConfiguration playerdb() {
		// Reads the file afresh on every call, so it shows only what the plug-in saved; a missing
		// file gives an empty configuration whose lookups yield false, 0 or null.
		return YamlConfiguration.loadConfiguration(new File(DIR, "playerdb.yml"));
	}

	/** The UUID that the server gives a player of that name. */
	static String id(String name) {
		// Uses the same derivation as Player, so a test can name a player's database section, or
		// pass a UUID to an admin command, without a running server.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	static void assertRoomGone() {
		// Scans every block of the size1 shell, 7 × 5 × 7 = 245 blocks.
		for (int x = 0; x <= 6; x++) {
			for (int y = 100; y <= 104; y++) {
				for (int z = 0; z <= 6; z++) {
					assertEquals(Material.AIR, at(x, y, z));
				}
			}
		}
	}

	@Test
	public void enableWritesEveryDefaultAndCreatesPlayerdb() throws Exception {
		// An empty run still enables and disables the plug-in, which is enough for the defaults to
		// be written.
		assertTrue(run().contains("[PocketDimension] Successful loaded"));
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(DIR, "config.yml"));
		// getString also turns numbers into text, so a size stored as a number still counts as
		// present.
		for (String key : ("prefix noremove Dimensionname illegalsigntext nospace noperms newDimension noDimension reallyremove removed "
				+ "nopermsorDimension world yaxis random.z.from sizes.size1.lenght sizes.size2.height sizes.size3.width").split(" ")) {
			assertNotNull(key, config.getString(key));
		}
		// The saved file keeps the 0 that freshData wrote rather than a default.
		assertEquals("0", config.getString("random.x.to"));
		assertTrue(new File(DIR, "playerdb.yml").exists());
	}

	@Test
	public void dimensionIsKnownAfterARestart() throws Exception {
		run(AL, "Al /pd create");
		// The second server knows of the room only through the playerdb.yml that the first one
		// wrote.
		run(AL, "Al /pd home");
		assertEquals(MIDDLE, where("Al"));
	}

	@Test
	public void helpIsForPlayersOnly() throws Exception {
		// "/pd" with no player name goes to the console sender, which the plug-in turns away.
		String out = run(AL, "Al /pd", "/pd");
		assertTrue(out.contains("[Al] ------------------[PocketDimension]"));
		assertTrue(out.contains("[CONSOLE] You have to be a Player"));
	}

	@Test
	public void createBuildsTheRoomAtTheChosenSpot() throws Exception {
		told(run(AL, "Al /pd create"), "Al", "Your Dimension was created!");
		// Checks the floor corners at y 100, then the centre of the ceiling and the middle of each
		// of the four walls at y 103.
		assertEquals(Material.BEDROCK, at(0, 100, 0));
		assertEquals(Material.BEDROCK, at(5, 100, 5));
		assertEquals(Material.BEDROCK, at(3, 104, 3));
		assertEquals(Material.BEDROCK, at(0, 103, 3));
		assertEquals(Material.BEDROCK, at(6, 103, 3));
		assertEquals(Material.BEDROCK, at(3, 103, 0));
		assertEquals(Material.BEDROCK, at(3, 103, 6));
		// The landing spot is hollow, and y 105 just above the ceiling is untouched.
		assertEquals(Material.AIR, at(3, 101, 3));
		assertEquals(Material.AIR, at(3, 105, 3));
		assertEquals(MIDDLE, where("Al"));
		assertTrue(playerdb().getBoolean(id("Al") + ".hasDimension"));
		assertEquals(100, playerdb().getInt(id("Al") + ".y"));
	}

	@Test
	public void createTakesTheHighestSizeAndRefuses() throws Exception {
		// Bo holds both size1 and size3, and a stored width of 16 shows that size3 was used; Al
		// then finds Bo's larger room at the same corner, so Al gets no space.
		String out = run("join Bo PocketDimension.create.size1 PocketDimension.create.size3", "Bo /pd create", "Bo /pd create", "join Cy",
				"Cy /pd create", AL, "Al /pd create");
		assertEquals(16, playerdb().getInt(id("Bo") + ".width"));
		told(out, "Bo", "You have no permission or a Dimension already!");
		told(out, "Cy", NOPERMS);
		told(out, "Al", "There is no space");
		assertFalse(playerdb().getBoolean(id("Al") + ".hasDimension"));
		// After a refusal, Al stays at the join spot 0 64 0.
		assertEquals("world 0.0 64.0 0.0", where("Al"));
		// a block in the ceiling layer or in either far wall is left alone
		for (String spot : new String[] { "3 104 3", "6 101 3", "3 101 6" }) {
			// Each run has an empty world, so the single iron block is the only obstacle each
			// time.
			told(run(AL, "set " + spot + " IRON_BLOCK", "Al /pd create"), "Al", "There is no space");
		}
		// This reads the last run's world, where the refused create left the wall block in place.
		assertEquals(Material.IRON_BLOCK, at(3, 101, 6));
	}

	@Test
	public void homeTeleportsIntoTheOwnRoom() throws Exception {
		// After quitting and rejoining, Al keeps the same UUID, so home still finds the room; Bo
		// joins with no permissions.
		String out = run(AL, "Al /pd home", "Al /pd create", "quit Al", AL, "Al /pd home", "join Bo", "Bo /pd home");
		assertEquals(MIDDLE, where("Al"));
		told(out, "Al", "You do not have a Dimension!");
		told(out, "Bo", NOPERMS);
	}

	@Test
	public void setkeyStoresTheKey() throws Exception {
		// setkey with no argument gets the usage hint, and the second key replaces the first, so
		// only k1 is stored.
		String out = run(AL, "Al /pd setkey k", "Al /pd create", "Al /pd setkey", "Al /pd setkey k1", "join Bo", "Bo /pd setkey k");
		assertEquals("k1", playerdb().getString(id("Al") + ".key"));
		told(out, "Al", "You do not have a Dimension!");
		told(out, "Al", "Do /pd setkey [password]");
		told(out, "Al", "Your key of your base is now k1");
		told(out, "Al", "People knowing this key can now enter your dimension!");
		told(out, "Bo", NOPERMS);
	}

	@Test
	public void visitNeedsTheOwnersKey() throws Exception {
		// Bo tries before Al has a room, then with no key, then for the offline name Xy, and last
		// with key k, which lands Bo in Al's room.
		String out = run(AL, "join Bo PocketDimension.visit", "Bo /pd visit Al k", "Al /pd create", "Al /pd setkey k", "Bo /pd visit Al",
				"Bo /pd visit Xy k", "join Cy", "Cy /pd visit Al k", "Bo /pd visit Al k");
		assertEquals(MIDDLE, where("Bo"));
		told(out, "Al", "The Player Bo has entered your dimension");
		told(out, "Bo", "The key does not match!");
		told(out, "Bo", "Do /pd visit [player] [password]");
		told(out, "Bo", "The player has to be online!");
		told(out, "Cy", NOPERMS);
		// In this second run, removeaccept alone clears Al's room while the stored key k stays,
		// which gives the message that the key matches but there is no dimension.
		out = run(AL, "join Bo PocketDimension.visit", "Al /pd removeaccept", "Bo /pd visit Al k");
		told(out, "Bo", "The key is matching but this player does not have a dimension!");
	}

	@Test
	public void removeClearsTheRoomAfterAcceptance() throws Exception {
		// The second removeaccept finds no room, so Al is told there is none.
		String out = run(AL, "Al /pd create", "Al /pd remove", "Al /pd removeaccept", "Al /pd removeaccept", "join Bo", "Bo /pd remove");
		assertRoomGone();
		assertFalse(playerdb().getBoolean(id("Al") + ".hasDimension"));
		told(out, "Al", "Do you really want to remove");
		told(out, "Al", "The Dimension was removed!");
		told(out, "Al", "You do not have a Dimension!");
		told(out, "Bo", NOPERMS);
		// A fresh run can create again because hasDimension was cleared.
		run(AL, "Al /pd create");
		assertEquals(Material.BEDROCK, at(0, 100, 0));
	}

	@Test
	public void adminTeleportsIntoARoomByUuid() throws Exception {
		// Xy never joined, so that UUID names no room, and Al lacks the admin right.
		String out = run(AL, "Al /pd create", AD, "Ad /pd a_tpDimension", "Al /pd a_tpDimension " + id("Al"), "Ad /pd a_tpDimension " + id("Xy"),
				"Ad /pd a_tpDimension " + id("Al"));
		assertEquals(MIDDLE, where("Ad"));
		told(out, "Ad", "Sucessfully teleportet to " + id("Al"));
		told(out, "Ad", "Do /pd a_tpDimension [Player UUID]");
		told(out, "Al", NOPERMS);
		// Some call by Ad made onCommand return false, so the dispatcher sent plugin.yml's usage
		// text.
		assertTrue(out.contains("[Ad] /pd [create|"));
	}

	@Test
	public void adminRemovesARoomWithTheOwnerOnlineOrOffline() throws Exception {
		// Bo builds at the corner that Al's room has just freed, and quits, so the last removal is
		// for an owner who is offline.
		String out = run(AL, "Al /pd create", AD, "Ad /pd a_remove", "Al /pd a_remove " + id("Al"), "Ad /pd a_remove " + id("Al"),
				"join Bo PocketDimension.create.size1", "Bo /pd create", "quit Bo", "Ad /pd a_remove " + id("Bo"));
		assertRoomGone();
		assertFalse(playerdb().getBoolean(id("Al") + ".hasDimension"));
		assertFalse(playerdb().getBoolean(id("Bo") + ".hasDimension"));
		told(out, "Al", "The Dimension was removed!");
		String removed = "[Ad] [PocketDimension] The Dimension was removed!";
		// Two different positions prove that Ad was told twice, once for Al's room and once for
		// Bo's.
		assertNotEquals(out.indexOf(removed), out.lastIndexOf(removed));
		told(out, "Ad", "Do /a_remove [UUID]");
		assertTrue(out.contains("[Al] /pd [create|"));
	}

	@Test
	public void onlyAdminsWriteTheDimensionMarker() throws Exception {
		// The sign text is split on "|" into its four lines; Bo's marker is replaced, while Ad's
		// is kept along with a warning.
		String out = run("join Bo", "Bo sign 1 1 1 [Dimension]|Owner:|Bo", AD, "Ad sign 2 1 1 [Dimension]|Owner:|Ad");
		assertEquals("._._.", line0(1));
		assertEquals("[Dimension]", line0(2));
		told(out, "Bo", "You are not allowed to write this on a sign!");
		told(out, "Ad", "It's not recommenced");
	}

	@Test
	public void onlyAdminsBreakAMarkedSign() throws Exception {
		// Bo's break is cancelled, so sign 1 stays, while Ad's break goes through and leaves air.
		String out = run(AD, "Ad sign 1 1 1 [Dimension]", "Ad sign 2 1 1 [Dimension]", "join Bo", "Bo break 1 1 1", "Ad break 2 1 1");
		assertEquals("[Dimension]", line0(1));
		assertEquals(Material.AIR, at(2, 1, 1));
		told(out, "Bo", "You can not remove this sign!");
		told(out, "Ad", "You removed the Identification-Sign");
	}

	@Test
	public void clickOnAMarkedSignNamesTheOwner() throws Exception {
		// The marker and the owner label match in any case, while a sign with x on its first line
		// gets no reply, so "belongs to" occurs exactly once.
		String out = run(AD, "Ad sign 1 1 1 [dimension]|OWNER:|Bob", "Ad sign 2 1 1 x|Owner:|Bob", "join Bo", "Bo click 1 1 1", "Bo click 2 1 1");
		// The trailing newline shows that the owner's name ends the printed line.
		told(out, "Bo", "This Dimension belongs to Bob\n");
		assertEquals(2, out.split("belongs to", -1).length);
	}

	@Test
	public void portalCreatesThenLeadsHome() throws Exception {
		// The plate at 12 101 20 has no iron block beneath it, so stepping on it creates nothing.
		run(AL, "set 9 100 20 IRON_BLOCK", "set 9 101 20 GOLD_PLATE", "set 12 101 20 GOLD_PLATE", "Al step 12 101 20");
		assertFalse(playerdb().getBoolean(id("Al") + ".hasDimension"));
		// A plate over iron creates a room for a player without one.
		run(AL, "set 9 100 20 IRON_BLOCK", "set 9 101 20 GOLD_PLATE", "Al step 9 101 20");
		assertEquals(Material.BEDROCK, at(0, 100, 0));
		// The same step, once Al has a room, teleports Al home.
		run(AL, "set 9 100 20 IRON_BLOCK", "set 9 101 20 GOLD_PLATE", "Al step 9 101 20");
		assertEquals(MIDDLE, where("Al"));
	}

	@Test
	public void playerDataIsReadAndSavedOnCall() throws Exception {
		run(AL, "Al /pd create");
		// Loads the plug-in again without enabling it, in order to call its player-data methods
		// directly against the saved file.
		PocketDimension plugin = (PocketDimension) JavaPlugin.load(new File("classes"));
		assertTrue(plugin.getCustomConfig().getBoolean(id("Al") + ".hasDimension"));
		plugin.getCustomConfig().set(id("Al") + ".key", "k");
		// Rereading the file drops the key that was set but not saved.
		plugin.reloadCustomConfig();
		assertNull(plugin.getCustomConfig().getString(id("Al") + ".key"));
		plugin.getCustomConfig().set(id("Al") + ".key", "k");
		plugin.saveCustomConfig();
		assertEquals("k", playerdb().getString(id("Al") + ".key"));
		((PocketDimension) JavaPlugin.load(new File("classes"))).saveDefaultConfig();
		// saveDefaultConfig on yet another unenabled instance writes customConfig.yml, which
		// freshData had deleted.
		assertTrue(new File(DIR, "customConfig.yml").exists());
	}
}
