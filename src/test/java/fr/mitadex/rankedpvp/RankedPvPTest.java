/*
 * Runs the plug-in in a console server and checks what typed lines print and what they leave in
 * MySQL. Before each test, start empties the rankedpvp table, writes a config naming the database,
 * loads the classes from target/classes and has Alice and Bob join. Tests then seed rows with set,
 * type lines with run, and compare the printed text and the row read back by row. Both helpers go
 * through the plug-in's own connection, main.conn.
 */
package fr.mitadex.rankedpvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test starts the stand-in server in a folder of its own, with config.yml pointing the plug-in
 * at the database RankedPvPTest, and types lines into it as a user would.
 */
public class RankedPvPTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private Main main;

	@Before
	public void start() throws Exception {
		// The connection names no database, so CREATE DATABASE can run before the plug-in
		// connects. Dropping the table means each test starts with no rows.
		try(Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "root");
				Statement state = conn.createStatement()){
			state.executeUpdate("CREATE DATABASE IF NOT EXISTS RankedPvPTest");
			state.executeUpdate("DROP TABLE IF EXISTS RankedPvPTest.rankedpvp");
		}
		File config = new File(folder.getRoot(), "plugins/RankedPvP/config.yml");
		config.getParentFile().mkdirs();
		// Only the database key is written. This lets startWritesConfigAndEditedValueWins check
		// that host, user, pass and port are filled in while the edited value is kept.
		Files.write(config.toPath(), "Database:\n  database: RankedPvPTest\n".getBytes(StandardCharsets.UTF_8));
		// The stream flushes on every println into out, so run can read everything a line printed.
		server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		// The cast gives set and row access to the plug-in's conn field.
		main = (Main) server.load(new File("target/classes"));
		run("join Alice", "join Bob");
	}

	@After
	public void stop() throws Exception {
		// Typing stop calls the plug-in's onDisable.
		server.run("stop");
	}

	/** Types the lines and returns what they printed. */
	private String run(String... lines) throws Exception {
		// Clearing first means the result holds only these lines' output, not the joins done in
		// start.
		out.reset();
		for(String line : lines){
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	/**
	 * An UPDATE changes nothing for a name without a row, so the player must have joined first. A
	 * null series clears that column.
	 */
	private void set(String name, int kills, int deaths, int league, int points, String series) throws SQLException {
		PreparedStatement state = main.conn.prepareStatement("UPDATE rankedpvp SET kills=?, deaths=?, league=?, points=?, series=? WHERE name=?");
		state.setInt(1, kills);
		state.setInt(2, deaths);
		state.setInt(3, league);
		state.setInt(4, points);
		state.setString(5, series);
		state.setString(6, name);
		state.executeUpdate();
	}

	/** The player's kills, deaths, league, points and series, or null without a row. */
	private String row(String name) throws SQLException {
		PreparedStatement state = main.conn.prepareStatement("SELECT kills, deaths, league, points, series FROM rankedpvp WHERE name=?");
		state.setString(1, name);
		ResultSet rs = state.executeQuery();
		// A null series prints as "null", so "0 0 0 0 null" is a fresh row.
		return rs.next() ? rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getString(5) : null;
	}

	private static String lines(String... lines){
		// Each expected line ends with a newline, matching println.
		return String.join("\n", lines) + "\n";
	}

	@Test
	public void startWritesConfigAndEditedValueWins() throws Exception {
		String config = new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/RankedPvP/config.yml").toPath()), StandardCharsets.UTF_8);
		assertEquals(lines("Database:", "  database: RankedPvPTest", "  host: localhost", "  user: root", "  pass: root", "  port: 3306"), config);
		assertEquals("RankedPvPTest", main.conn.getCatalog());
	}

	@Test
	public void firstJoinAddsRowAndReturningJoinKeepsItUnderNewName() throws Exception {
		assertEquals("0 0 0 0 null", row("Alice"));
		// The explicit UUID is typed again under Carla. The test expects that returning player's
		// row to be kept and renamed.
		run("join Carol 00000000-0000-0000-0000-00000000000c");
		set("Carol", 3, 1, 2, 40, null);
		run("join Carla 00000000-0000-0000-0000-00000000000c");
		assertEquals("3 1 2 40 null", row("Carla"));
		assertNull(row("Carol"));
	}

	@Test
	public void chatShowsSendersLeague() throws Exception {
		set("Alice", 0, 0, 3, 0, null);
		assertEquals("§a§cBronze I §9Alice: §fhello there\n", run("chat Alice hello there"));
		// A % is part of the message, and a sender with no row does not get the last sender's league.
		PreparedStatement delete = main.conn.prepareStatement("DELETE FROM rankedpvp WHERE name=?");
		delete.setString(1, "Bob");
		delete.executeUpdate();
		assertEquals(lines("§a§cBronze I §9Alice: §f100% sure", "§aUndefined! §9Bob: §fhi"), run("chat Alice 100% sure", "chat Bob hi"));
	}

	@Test
	public void stats() throws Exception {
		set("Alice", 7, 3, 9, 100, "WLN");
		// Here 7 kills and 3 deaths give 7/3, shown as 2.33. League 9 shows as Gold I, and series
		// WLN shows a win, a loss and an unplayed game.
		assertEquals(lines("[Alice] §b--- §6§lAlice §b---", "[Alice] §d» K/D: §e7/3", "[Alice] §d» Ratio: §e2.33",
				"[Alice] §d» League: §6Gold I §e(100/100)", "[Alice] §d» Series: §a✔§c✘§7○", "[Alice] §b--- §6§lAlice §b---"),
				run("chat Alice /stats"));
		// No deaths shows Perfect, and no series shows no line.
		String bob = run("chat Bob /stats");
		// The expected text has a space before the colon, unlike the ratio line above.
		assertTrue(bob, bob.contains("[Bob] §d» Ratio : §ePerfect\n"));
		assertFalse(bob, bob.contains("Series"));
	}

	@Test
	public void leaderboardOrdersByLeagueThenPoints() throws Exception {
		// Carol must join before set can find her row.
		run("join Carol");
		set("Alice", 0, 0, 5, 10, null);
		set("Bob", 0, 0, 2, 90, null);
		set("Carol", 0, 0, 5, 40, null);
		// Carol and Alice share league 5, so 40 points rank above 10. Bob comes last in league 2
		// despite 90 points.
		assertEquals(lines("[Bob] §b--- §6§lLeaderboard §b---", "[Bob] §c» §aCarol: §e§7Silver II §e(40/100)",
				"[Bob] §c» §aAlice: §e§7Silver II §e(10/100)", "[Bob] §c» §aBob: §e§cBronze II §e(90/100)",
				"[Bob] §b--- §6§lLeaderboard §b---"), run("chat Bob /leaderboard"));
	}

	@Test
	public void killMovesPointsByLeagueGap() throws Exception {
		set("Alice", 0, 0, 3, 50, null);
		set("Bob", 0, 0, 5, 50, null);
		String said = run("kill Alice Bob");
		// The killer in league 3 gains 27 (50 to 77), while the victim in league 5 loses 17 (50 to
		// 33).
		assertTrue(said, said.contains("[Alice] §aPoints: §e77/100 (§b+27§e)\n"));
		assertTrue(said, said.contains("[Bob] §aPoints: §e33/100 (§b-17§e)\n"));
		// The death message is expected to be cleared.
		assertFalse(said, said.contains("slain by"));
		assertEquals("1 0 3 77 null", row("Alice"));
		assertEquals("0 1 5 33 null", row("Bob"));
	}

	@Test
	public void seriesWonInTwoAndInThreeGames() throws Exception {
		set("Alice", 0, 0, 3, 90, null);
		// Here 90 points plus a kill stops at 100 and opens a series as NNN.
		assertTrue(run("kill Alice Bob").contains("[Alice] §aYou are qualified for a series!"));
		assertEquals("1 0 3 100 NNN", row("Alice"));
		run("kill Alice Bob");
		assertEquals("2 0 3 100 WNN", row("Alice"));
		assertTrue(run("kill Alice Bob").contains("[Broadcast] §6§lAlice §bhas been promoted §7Silver III§b!\n"));
		assertEquals("3 0 4 0 null", row("Alice"));
		set("Alice", 3, 0, 4, 100, "LNN");
		run("kill Alice Bob");
		assertEquals("4 0 4 100 LWN", row("Alice"));
		run("kill Alice Bob");
		assertEquals("5 0 5 0 null", row("Alice"));
	}

	@Test
	public void seriesLostInTwoAndInThreeGames() throws Exception {
		set("Alice", 0, 0, 3, 100, "NNN");
		run("kill Bob Alice");
		assertEquals("0 1 3 100 LNN", row("Alice"));
		// A second loss ends the series at 50 points with no series.
		assertTrue(run("kill Bob Alice").contains("[Alice] §cSeries lost!"));
		assertEquals("0 2 3 50 null", row("Alice"));
		set("Alice", 0, 2, 3, 100, "WNN");
		run("kill Bob Alice");
		assertEquals("0 3 3 100 WLN", row("Alice"));
		run("kill Bob Alice");
		assertEquals("0 4 3 50 null", row("Alice"));
	}

	@Test
	public void demotionBelowZeroPoints() throws Exception {
		set("Alice", 0, 0, 3, 50, null);
		set("Bob", 0, 0, 3, 10, null);
		// Bob at 10 points in league 3 loses to Alice in the same league and drops to league 2
		// with 50 points.
		assertTrue(run("kill Alice Bob").contains("[Bob] §cYou have been demoted to §cBronze II\n"));
		assertEquals("0 1 2 50 null", row("Bob"));
	}

	@Test
	public void placementAtTenthKill() throws Exception {
		set("Alice", 9, 2, 0, 0, null);
		// A tenth kill in league 0 with 2 deaths places the player in league 5.
		assertTrue(run("kill Alice Bob").contains("[Broadcast] §6§lAlice §bhas been promoted §7Silver II\n"));
		assertEquals("10 2 5 0 null", row("Alice"));
	}

	@Test
	public void placementBandsAndOnlyOnce() throws Exception {
		// Each pair is deaths before the tenth kill, then the league expected after it.
		int[][] bands = {{0, 6}, {1, 6}, {3, 4}, {4, 3}, {5, 2}, {6, 1}};
		for(int[] band : bands){
			set("Alice", 9, band[0], 0, 0, null);
			run("kill Alice Bob");
			assertEquals("10 " + band[0] + " " + band[1] + " 0 null", row("Alice"));
		}
		set("Alice", 10, 0, 0, 0, null);
		run("kill Alice Bob");
		assertEquals("11 0 0 0 null", row("Alice"));
	}

	@Test
	public void leagueZeroEarnsNothingAndLeagueSixteenPassesHundred() throws Exception {
		// Two league-0 players only change kill and death counts.
		run("kill Alice Bob");
		assertEquals("1 0 0 0 null", row("Alice"));
		assertEquals("0 1 0 0 null", row("Bob"));
		set("Alice", 0, 0, 16, 95, null);
		set("Bob", 0, 0, 16, 50, null);
		// In league 16, points go past 100: 95 becomes 120.
		run("kill Alice Bob");
		assertEquals("1 0 16 120 null", row("Alice"));
	}

	@Test
	public void jobsCloseTheirStatements() throws Exception {
		run("join Alice", "kill Alice Bob", "chat Alice hi", "chat Alice /stats", "chat Alice /leaderboard");
		// Unwrapping to the MySQL driver's connection exposes its count of open statements. No set
		// or row runs first, so only the typed lines' statements could count.
		assertEquals(0, main.conn.unwrap(com.mysql.jdbc.Connection.class).getActiveStatementCount());
	}

	@Test
	public void deathWithNoKillerChangesNothing() throws Exception {
		set("Alice", 0, 0, 3, 50, null);
		// The server prints a death message unless a listener cleared it, so empty output means
		// the message was cleared.
		assertEquals("", run("die Alice"));
		assertEquals("0 0 3 50 null", row("Alice"));
	}

}
