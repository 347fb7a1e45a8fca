/*
 * Drives the plug-in end to end through the Server stub: each test types console lines and
 * compares the exact text they print. Before each test, standard output is redirected into a
 * buffer and the plug-in is loaded into a new server on a temporary folder. run clears the buffer,
 * feeds the lines and strips colour codes. Calling server.stop() and then restart() keeps the same
 * folder, so whatever the plug-in saved on disable is read back on the next enable. Because whole
 * transcripts are compared, the order of printed lines is part of each assertion.
 */
package com.melvalor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.bukkit.ChatColor.DARK_GREEN;
import static org.bukkit.ChatColor.DARK_RED;
import static org.bukkit.ChatColor.GOLD;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.ChatColor.YELLOW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads MelvaLor into the stand-in server, as its start does, and types console lines. */
class MelvaLorTest {

    /**
     * Bob's key in the saved lives file: the same name-derived UUID that the stub Player gives a
     * player named Bob.
     */
    private static final String BOB = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(UTF_8)).toString();
    private static final String USAGE = "/lives [player] [set/add/remove] [amount]\n";
    private static final String BOB_OUT = "Bob has lost all their lives and has been banned from the server!\n";
    private static final String BOB_KICKED = "Bob was kicked: You have lost all your lives! You are banned from the server.\n";
    private static final String BOB_REFUSED = "Bob was refused: Out of lives - Permadeath activated\n";

    /**
     * JUnit gives each test a new empty folder, so every test starts with no lives file; restarts
     * within one test reuse it.
     */
    @TempDir
    File dir;
    /**
     * Saved so restoreOut can put the real stream back; otherwise later tests would print into
     * this instance's buffer.
     */
    private final PrintStream systemOut = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush makes every println reach the buffer at once.
        System.setOut(new PrintStream(out, true, UTF_8));
        restart();
    }

    @AfterEach
    void restoreOut() {
        System.setOut(systemOut);
    }

    // Loads the plug-in into a new server on the same folder, with the given players online first.
    private void restart(String... online) throws Exception {
        // Players joined here are online before the plug-in loads, so no join event reaches it;
        // only its enable step can colour them.
        server = new Server(dir);
        for (String name : online) {
            server.console("join " + name);
        }
        // Loading through the test's class loader finds plugin.yml and the main class on the test
        // classpath.
        server.load(getClass().getClassLoader());
    }

    // Runs console lines and returns what they printed, without colour codes.
    private String run(String... lines) {
        // Startup output is left in the buffer until the first run, which is what the invalid-UUID
        // test reads.
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        // Drops the section sign and the one character after it, so "§aBob" becomes "Bob".
        return out.toString(UTF_8).replaceAll("\u00a7.", "");
    }

    private File livesFile() {
        return new File(dir, "plugins/MelvaLor/player_lives.yml");
    }

    @Test
    void startRegistersListenerAndCommandForOwnLives() {
        assertTrue(livesFile().isFile());
        assertEquals("Bob joined the game\n[Bob] Welcome! You have 10 lives remaining.\n[Bob] You have 10 lives remaining.\n",
                run("join Bob", "as Bob lives"));
    }

    @Test
    void livesNameShowsThatPlayersLives() {
        run("join Bob", "join Alice", "die Bob");
        assertEquals("[Alice] Bob has 9 lives remaining.\n", run("as Alice lives Bob"));
    }

    @Test
    void consoleSetsAddsAndRemovesLivesSavesThemAndBansAtZero() throws Exception {
        run("join Bob", "join Alice");
        assertEquals("Set Bob's lives to 3\nAdded 2 lives to Bob\nRemoved 1 lives from Bob\nBob has 4 lives remaining.\n",
                run("lives Bob set 3", "lives Bob add 2", "lives Bob remove 1", "lives Bob"));
        assertTrue(Files.readString(livesFile().toPath()).contains(BOB + ": 4"));
        // Setting 0 kicks Bob, who is still online; the broadcast then reaches Alice before the
        // console, and Bob's rejoin is refused because the ban list now holds him.
        assertEquals("Set Bob's lives to 0\n" + BOB_KICKED + "[Alice] " + BOB_OUT + BOB_OUT + BOB_REFUSED,
                run("lives Bob set 0", "join Bob"));
    }

    @Test
    void deathCostsALifeAndAKillerGainsOne() {
        run("join Bob", "join Alice", "lives Alice set 5");
        assertEquals("[Bob] You died! You have 9 lives remaining.\n[Alice] You gained a life for killing Bob! You now have 6 lives.\n",
                run("die Bob Alice"));
        // A player named as their own killer gains nothing; only the death is counted.
        assertEquals("[Bob] You died! You have 8 lives remaining.\n", run("die Bob Bob"));
    }

    @Test
    void lastDeathBroadcastsThenBansAndKicksOnTheNextTick() {
        run("join Bob", "lives Bob set 1");
        // On a death the kick text says "are now banned", and it comes after both broadcasts
        // because the kick runs as a task when the server ticks after the line.
        assertEquals("[Bob] " + BOB_OUT + BOB_OUT + BOB_KICKED.replace("are banned", "are now banned") + BOB_REFUSED,
                run("die Bob", "join Bob"));
    }

    @Test
    void livesPersistSoAPlayerAtZeroIsKickedOnJoinAndOthersAreWelcomedInColour() throws Exception {
        run("join Bob", "join Alice", "die Alice", "lives Bob set 0");
        // stop triggers onDisable, which must write the lives file that restart then loads.
        server.stop();
        restart();
        assertEquals("Bob joined the game\n" + BOB_KICKED + "Alice joined the game\n[Alice] Welcome! You have 9 lives remaining.\n",
                run("join Bob", "join Alice"));
        assertEquals(GREEN + "Alice", server.getPlayer("Alice").getPlayerListName());
    }

    @Test
    void playersOnlineAtEnableGetTheColourOfTheirStoredLives() throws Exception {
        run("join Bob", "lives Bob set 5");
        server.stop();
        // Bob is online before enable, so his yellow name for 5 lives can only come from the
        // stored value.
        restart("Bob");
        assertEquals(YELLOW + "Bob", server.getPlayer("Bob").getDisplayName());
        assertEquals(YELLOW + "Bob", server.getPlayer("Bob").getPlayerListName());
    }

    @Test
    void livesStayWithinZeroToTen() {
        run("join Bob", "join Alice");
        // 15 is capped at 10, a kill at 10 lives stays at 10, and -2 is raised to 0.
        String said = run("lives Bob set 15", "die Alice Bob", "lives Bob set -2");
        assertTrue(said.contains("Set Bob's lives to 10\n"), said);
        assertTrue(said.contains("[Bob] You gained a life for killing Alice! You now have 10 lives.\n"), said);
        assertTrue(said.contains("Set Bob's lives to 0\n"), said);
    }

    @Test
    void namesAreColouredByLivesLeft() {
        run("join Bob");
        Player bob = server.getPlayer("Bob");
        // Indexed by lives: 0 DARK_RED, 1 RED, 2–3 GOLD, 4–6 YELLOW, 7–9 GREEN, 10 DARK_GREEN.
        ChatColor[] colours = {DARK_RED, RED, GOLD, GOLD, YELLOW, YELLOW, YELLOW, GREEN, GREEN, GREEN, DARK_GREEN};
        // Counting down puts 0, which kicks Bob, last; the kept Player reference still shows the
        // colour after he is removed.
        for (int lives = 10; lives >= 0; lives--) {
            run("lives Bob set " + lives);
            assertEquals(colours[lives] + "Bob", bob.getDisplayName());
            assertEquals(colours[lives] + "Bob", bob.getPlayerListName());
        }
    }

    @Test
    void badCommandsAreAnsweredWithTheirMessageAndTheUsage() {
        run("join Bob");
        // The stub Player has no permissions, so Bob's set attempt gets the plug-in's usage line
        // plus plugin.yml's usage; the final line shows Bob still has 10 lives.
        assertEquals("Unknown action. Use set, add, or remove.\n" + USAGE + "Invalid number: x\n" + USAGE
                + "Player not found!\n" + USAGE + "[Bob] Usage: " + USAGE + "[Bob] " + USAGE
                + "Usage: /lives <player> [set/add/remove] [amount]\n" + USAGE + "Bob has 10 lives remaining.\n",
                run("lives Bob heal 1", "lives Bob set x", "lives Nobody", "as Bob lives Bob set 1", "lives", "lives Bob"));
    }

    @Test
    void aKeyThatIsNotAUuidIsWarnedAndSkipped() throws Exception {
        server.stop();
        // Written after stop, so the save made on disable cannot overwrite this file before the
        // reload.
        Files.writeString(livesFile().toPath(), "players:\n  not-a-uuid: 3\n  " + BOB + ": 4\n");
        restart();
        // Read straight from the buffer because startup output is not cleared; the stub logger
        // prints "[name] LEVEL: message".
        assertTrue(out.toString(UTF_8).contains("[MelvaLor] WARNING: Invalid UUID in player lives file: not-a-uuid\n"));
        assertEquals("Bob joined the game\n[Bob] Welcome! You have 4 lives remaining.\n", run("join Bob"));
    }
}
