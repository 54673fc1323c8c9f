/*
 * Runs the mod through a MinecraftServer on a temporary game directory, fed scripted lines such as
 * "join Alice", "Alice /contracts", "click Alice 0", "break", "kill", "tick" and "leave". Each
 * test then checks what each player and the console received. Each start makes a new server over
 * the same directory, so a later start reads the files an earlier one left, which is how restarts
 * are tested.
 */
package com.g2806.soulsteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.g2806.soulsteal.config.SoulStealConfig;
import com.g2806.soulsteal.contract.ContractCatalog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the mod through the stand-in server, as the host does, and acts as players would.
 */
class SoulStealTest {
    /**
     * The UUID the server gives Alice, a name-based UUID of "OfflinePlayer:Alice"; the selection
     * test finds it as a key in data.json.
     */
    private static final String ALICE = offlineUuid("Alice");
    /**
     * Ore Digger has no type, so it lands in the mining category, and its capitalised target still
     * matches broken minecraft:iron_ore; Zed Slayer is one-time hunting.
     */
    private static final String CONTRACTS = """
            contracts:
              - {id: ore, name: Ore Digger, target: minecraft:IRON_ORE, amount: 2, reward: 30}
              - {id: zed, type: hunting, name: Zed Slayer, target: minecraft:zombie, amount: 1, reward: 40, repeatable: false}
            """;
    /**
     * Captures one sidebar line's text, the part between display=Optional[ and ], numberFormat in
     * a received line.
     */
    private static final Pattern SIDEBAR_LINE = Pattern.compile("display=Optional\\[(.*)], numberFormat");

    @TempDir
    Path gameDir;

    private static String offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The soulsteal folder under config, where onInitialize reads config.yml, contracts.yml and
     * data.json.
     */
    private Path file(String name) {
        return gameDir.resolve("config/soulsteal").resolve(name);
    }

    private void write(String name, String text) throws IOException {
        Files.createDirectories(file(name).getParent());
        Files.writeString(file(name), text);
    }

    private MinecraftServer start(String... lines) throws Exception {
        MinecraftServer server = new MinecraftServer(gameDir);
        for (String line : lines) {
            server.run(line);
        }
        return server;
    }

    /**
     * The list keeps growing as later lines run, which the join test relies on when it holds it.
     */
    private static List<String> received(MinecraftServer server, String player) {
        return server.player(player).received;
    }

    /** The text of that slot in the player's last opened screen, or null. */
    private static String slot(MinecraftServer server, String player, int slot) {
        // A screen line resets the text, so a slot the last screen left empty gives null.
        String text = null;
        for (String line : received(server, player)) {
            if (line.startsWith("screen ")) {
                text = null;
            } else if (line.startsWith("slot " + slot + " ")) {
                text = line.substring(("slot " + slot + " ").length());
            }
        }
        return text;
    }

    /** The lines of the player's last sidebar refresh; empty once it was removed. */
    private static List<String> sidebar(MinecraftServer server, String player) {
        // Each class_2751 packet starts the list over, so only display texts after the last one
        // count.
        List<String> lines = new ArrayList<>();
        for (String line : received(server, player)) {
            Matcher matcher = SIDEBAR_LINE.matcher(line);
            if (line.startsWith("packet class_2751")) {
                lines.clear();
            } else if (matcher.find()) {
                lines.add(matcher.group(1));
            }
        }
        return lines;
    }

    private static String last(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).reduce((first, second) -> second).orElse(null);
    }

    @Test
    void firstStartWritesDefaultFilesAndNextStartReadsEditedOnes() throws Exception {
        start();
        assertEquals(SoulStealConfig.defaultYaml(), Files.readString(file("config.yml")));
        assertEquals(ContractCatalog.defaultYaml(), Files.readString(file("contracts.yml")));

        write("config.yml", "contracts:\n  hud:\n    title: Soul Jobs\n");
        write("contracts.yml", CONTRACTS);
        MinecraftServer server = start("join Alice", "Alice /contracts", "click Alice 0");
        assertTrue(received(server, "Alice").contains("screen Soul Jobs"));
        // The target shows as written, and a contract without repeatable is repeatable.
        assertEquals("Ore Digger [Target: minecraft:IRON_ORE, Progress: 0/2, Reward: 30 souls, Repeatable]", slot(server, "Alice", 0));
    }

    @Test
    void contractsOpensTheBrowserAndItsCategories() throws Exception {
        // The bare /contracts runs on the console, which only gets an error.
        MinecraftServer server = start("join Alice", "/contracts", "Alice /contracts");
        assertEquals(List.of("error: A player is required to run this command here"), server.console);
        assertEquals("screen Contracts", last(received(server, "Alice"), "screen"));
        // The browser puts mining in slot 0, hunting in 1, a summary in 49 and clear in 52; the
        // default catalog has one contract of each kind.
        assertEquals("Mining Contracts [Browse mining contracts, Contracts: 1]", slot(server, "Alice", 0));
        assertEquals("Hunting Contracts [Browse mob hunting contracts, Contracts: 1]", slot(server, "Alice", 1));
        assertEquals("Contract Browser [Souls: 0, Selected: None]", slot(server, "Alice", 49));
        assertEquals("Clear Selected [No contract selected., Remove your active contract.]", slot(server, "Alice", 52));

        // A category page puts Back in 45, Previous in 46, its summary in 49 and Next in 53; one
        // contract makes one page, so both arrows stop.
        server.run("click Alice 1");
        assertEquals("Zombie Hunter [Hunt zombies to earn souls., Target: Zombie, Progress: 0/20, Reward: 200 souls, Repeatable]",
                slot(server, "Alice", 0));
        assertEquals("Back [Return to the contract browser.]", slot(server, "Alice", 45));
        assertEquals("Previous Page [Page 1 of 1, No more pages in this direction.]", slot(server, "Alice", 46));
        assertEquals("Hunting Contracts [Contracts: 1, Selected: None]", slot(server, "Alice", 49));
        assertEquals("Next Page [Page 1 of 1, No more pages in this direction.]", slot(server, "Alice", 53));

        server.run("click Alice 45");
        assertEquals("Hunting Contracts [Browse mob hunting contracts, Contracts: 1]", slot(server, "Alice", 1));
    }

    @Test
    void aContractIsSelectedAndCleared() throws Exception {
        // A click on a contract selects it at once: the message arrives, the page redraws with
        // Selected, and data.json already maps Alice's UUID to zombie_hunter.
        MinecraftServer server = start("join Alice", "Alice /contracts", "click Alice 1", "click Alice 0");
        assertTrue(received(server, "Alice").contains("Selected contract: Zombie Hunter"));
        assertTrue(slot(server, "Alice", 0).endsWith("Repeatable, Selected]"));
        assertTrue(Files.readString(file("data.json")).contains("\"" + ALICE + "\": \"zombie_hunter\""));

        // Slot 52 clears from a category page too, redraws it and drops the entry from data.json.
        server.run("click Alice 52");
        assertTrue(received(server, "Alice").contains("Cleared selected contract."));
        assertTrue(slot(server, "Alice", 0).endsWith("Repeatable]"));
        assertFalse(Files.readString(file("data.json")).contains("zombie_hunter"));
    }

    @Test
    void miningCountsTheTargetBlockAndARepeatableContractStartsAgain() throws Exception {
        write("contracts.yml", CONTRACTS);
        // Ore Digger is selected; the iron_ore counts and the stone does not, and the tick shows
        // 1/2.
        MinecraftServer server = start("join Alice", "Alice /contracts", "click Alice 0", "click Alice 0",
                "break Alice minecraft:iron_ore", "break Alice minecraft:stone", "tick");
        assertEquals(List.of("Souls: 0", "Contract: Ore Digger", "Progress: 1/2"), sidebar(server, "Alice"));

        // The second iron_ore reaches 2/2 and pays 30 souls; being repeatable, Ore Digger stays
        // selected with progress back at 0/2.
        server.run("break Alice minecraft:iron_ore");
        server.run("tick");
        assertTrue(received(server, "Alice").contains("Contract complete: Ore Digger (+30 souls)"));
        assertEquals(List.of("Souls: 30", "Contract: Ore Digger", "Progress: 0/2"), sidebar(server, "Alice"));
    }

    @Test
    void huntingCompletesAOneTimeContractForGood() throws Exception {
        write("contracts.yml", CONTRACTS);
        // The skeleton kill is ignored and the zombie kill finishes the contract; the last click
        // on slot 0 selects nothing, as only one selection message arrives.
        MinecraftServer server = start("join Alice", "Alice /contracts", "click Alice 1", "click Alice 0",
                "kill Alice minecraft:skeleton", "kill Alice minecraft:zombie", "tick", "click Alice 0");
        assertEquals(1, received(server, "Alice").stream().filter(line -> line.startsWith("Selected contract")).count());
        assertTrue(received(server, "Alice").contains("Contract complete: Zed Slayer (+40 souls)"));
        // A finished one-time contract is no longer selected, so only the souls line is left.
        assertEquals(List.of("Souls: 40"), sidebar(server, "Alice"));

        // Reopened, the hunting page is empty and counts 0, so a completed one-time contract is
        // hidden.
        server.run("Alice /contracts");
        server.run("click Alice 1");
        assertNull(slot(server, "Alice", 0));
        assertEquals("Hunting Contracts [Contracts: 0, Selected: None]", slot(server, "Alice", 49));
    }

    @Test
    void theSidebarIsSentOnJoinAndEveryTickAndRemovedOnLeave() throws Exception {
        // Join sends the class_2751 packet with mode=0 first, then a class_2736 packet, then the
        // single souls line.
        MinecraftServer server = start("join Alice");
        List<String> received = received(server, "Alice");
        assertTrue(received.get(0).startsWith("packet class_2751[objective=class_266[name=ss10920508d5d83e, displayName=Soul Steal], mode=0]"));
        assertTrue(received.get(1).startsWith("packet class_2736[slot=field_45157"));
        assertEquals(List.of("Souls: 0"), sidebar(server, "Alice"));

        // Only lines received after this tick are searched, so the match proves the tick sent the
        // line again.
        int before = received.size();
        server.run("tick");
        assertTrue(received.subList(before, received.size()).stream().anyMatch(line -> line.contains("display=Optional[Souls: 0]")));

        // Leaving ends with a packet whose text ends mode=1].
        server.run("leave Alice");
        assertTrue(received.get(received.size() - 1).endsWith("mode=1]"));
    }

    @Test
    void anActiveBountyShowsTheBossBarAndSidebarLinesUntilItEnds() throws Exception {
        // This start only writes the default config files; data.json is written afterwards and
        // read by the next start.
        start();
        long now = System.currentTimeMillis();
        // Alice's 50-soul bounty ends 3,600,500 ms from now and began four hours before that, so
        // about a quarter is left: 25%, shown as 1h 0m 1s.
        long expires = now + 3_600_500L;
        // Alice's 70-soul bounty ended 1 ms ago and Carol never joins, so neither reaches Alice;
        // Bob's ends 1.2 s from now.
        write("data.json", "{\"activeBounties\": ["
                + bounty(ALICE, 50, expires - 4 * 3_600_000L, expires)
                + "," + bounty(ALICE, 70, now - 10_000L, now - 1L)
                + "," + bounty(offlineUuid("Carol"), 90, now, expires)
                + "," + bounty(offlineUuid("Bob"), 20, now, now + 1_200L) + "]}");
        MinecraftServer server = start("join Alice", "join Bob", "tick");
        assertEquals("bossbar Bounty: 50 souls | 1h 0m 1s 25%", last(received(server, "Alice"), "bossbar"));
        assertEquals(List.of("Souls: 0", "Bounties: 1", "Wanted Value: 50", "Wanted Time: 1h 0m 1s"), sidebar(server, "Alice"));
        assertTrue(last(received(server, "Bob"), "bossbar").startsWith("bossbar Bounty: 20 souls | "));

        // Sleeping 1.3 s passes Bob's end, so the next tick removes his bar and leaves only the
        // souls line.
        Thread.sleep(1_300L);
        server.run("tick");
        assertEquals("bossbar removed", last(received(server, "Bob"), "bossbar"));
        assertEquals(List.of("Souls: 0"), sidebar(server, "Bob"));
    }

    private static String bounty(String target, long value, long created, long expires) {
        return "{\"targetUuid\": \"" + target + "\", \"soulValue\": " + value
                + ", \"createdAtEpochMillis\": " + created + ", \"expiresAtEpochMillis\": " + expires + "}";
    }

    @Test
    void theSidebarChoiceIsToggledAndKeptAcrossRestarts() throws Exception {
        // The first toggle hides the sidebar, leaving no lines.
        MinecraftServer server = start("join Alice", "Alice /souls scoreboard");
        assertTrue(received(server, "Alice").contains("Scoreboard hidden."));
        assertEquals(List.of(), sidebar(server, "Alice"));

        // A restart keeps the hidden choice, so join and tick send Alice nothing; the next toggle
        // shows it again.
        server = start("join Alice", "tick");
        assertTrue(received(server, "Alice").isEmpty());
        server.run("Alice /souls scoreboard");
        assertTrue(received(server, "Alice").contains("Scoreboard shown."));
        assertEquals(List.of("Souls: 0"), sidebar(server, "Alice"));
    }

    @Test
    void theLeaderboardOrdersBySoulsThenNameAndClampsThePage() throws Exception {
        write("config.yml", "hud:\n  leaderboard:\n    page_size: 2\n");
        write("data.json", """
                {"souls": {"00000000-0000-0000-0000-000000000001": 10, "00000000-0000-0000-0000-000000000002": 30,
                           "00000000-0000-0000-0000-000000000003": 10, "00000000-0000-0000-0000-000000000004": 5},
                 "playerNames": {"00000000-0000-0000-0000-000000000001": "bob", "00000000-0000-0000-0000-000000000002": "Zed",
                                 "00000000-0000-0000-0000-000000000003": "alice", "00000000-0000-0000-0000-000000000004": "Carl"}}
                """);
        // Zed with 30 leads; alice and bob tie at 10 and go by name, alice first; Carl with 5 is
        // last, so page 1 holds Zed and alice.
        MinecraftServer server = start("/souls top");
        assertEquals(List.of("Soul leaderboard, page 1 of 2", "1. Zed - 30 souls", "2. alice - 10 souls"), server.console);

        server.console.clear();
        // Page 9 of 2 is clamped to page 2, whose ranks start at (2 - 1) * 2 + 1 = 3.
        server.run("/souls top 9");
        assertEquals(List.of("Soul leaderboard, page 2 of 2", "3. bob - 10 souls", "4. Carl - 5 souls"), server.console);
    }

    @Test
    void progressAndSelectionAreSavedAndReadBackOnRestart() throws Exception {
        write("contracts.yml", CONTRACTS);
        // This server records one iron_ore and never ticks; the fresh one still shows 1/2, so
        // selection and progress reached data.json without a tick.
        start("join Alice", "Alice /contracts", "click Alice 0", "click Alice 0", "break Alice minecraft:iron_ore");
        MinecraftServer server = start("join Alice", "tick");
        assertEquals(List.of("Souls: 0", "Contract: Ore Digger", "Progress: 1/2"), sidebar(server, "Alice"));
    }

    @Test
    void catalogEntriesFallBackToDefaultsAndBadOnesAreDropped() throws Exception {
        // A blank id, the unknown type fishing and a bare string are dropped; dig keeps its id as
        // name, takes the mining type, and reads amount 0 and reward -5 as 1 and 0.
        write("contracts.yml", """
                contracts:
                  - {id: " ", target: minecraft:stone}
                  - {id: odd, type: fishing}
                  - just text
                  - {id: dig, target: minecraft:dirt, amount: 0, reward: -5}
                """);
        MinecraftServer server = start("join Alice", "Alice /contracts");
        assertEquals("Mining Contracts [Browse mining contracts, Contracts: 1]", slot(server, "Alice", 0));
        assertEquals("Hunting Contracts [Browse mob hunting contracts, Contracts: 0]", slot(server, "Alice", 1));
        server.run("click Alice 0");
        assertEquals("dig [Target: minecraft:dirt, Progress: 0/1, Reward: 0 souls, Repeatable]", slot(server, "Alice", 0));
    }

    @Test
    void categoryPagesHold45ContractsAndPreviousAndNextStopAtTheEnds() throws Exception {
        // Fifty mining contracts, c0 to c49, each with only an id and a target.
        write("contracts.yml", IntStream.range(0, 50).mapToObj(index -> "  - {id: c" + index + ", target: minecraft:stone}")
                .collect(Collectors.joining("\n", "contracts:\n", "\n")));
        // Previous on page 1 stays there; 45 per page makes 2 pages for 50.
        MinecraftServer server = start("join Alice", "Alice /contracts", "click Alice 0", "click Alice 46");
        assertTrue(slot(server, "Alice", 0).startsWith("c0 "));
        assertTrue(slot(server, "Alice", 44).startsWith("c44 "));
        assertEquals("Previous Page [Page 1 of 2, No more pages in this direction.]", slot(server, "Alice", 46));
        assertEquals("Next Page [Page 1 of 2, Click to switch pages.]", slot(server, "Alice", 53));

        // The second Next does nothing on the last page, which holds c45 to c49 in slots 0 to 4.
        server.run("click Alice 53");
        server.run("click Alice 53");
        assertTrue(slot(server, "Alice", 0).startsWith("c45 "));
        assertTrue(slot(server, "Alice", 4).startsWith("c49 "));
        assertNull(slot(server, "Alice", 5));
        assertEquals("Next Page [Page 2 of 2, No more pages in this direction.]", slot(server, "Alice", 53));

        // Slot 4 on page 2 is contract (2 - 1) * 45 + 4 = 49.
        server.run("click Alice 4");
        assertTrue(received(server, "Alice").contains("Selected contract: c49"));
        server.run("click Alice 46");
        assertTrue(slot(server, "Alice", 0).startsWith("c0 "));
    }

    @Test
    void selectionIsRefusedForAnUnknownOrACompletedOneTimeContract() throws Exception {
        // The repeatable "ZED" is shown, but its id finds the completed one-time "zed" first.
        write("contracts.yml", CONTRACTS + "  - {id: ZED, name: Zed Digger, target: minecraft:sand}\n");
        // Zed Slayer is selected and finished by one zombie; then, in the mining page, slot 1
        // shows Zed Digger but clicking it selects nothing.
        MinecraftServer server = start("join Alice", "Alice /contracts", "click Alice 1", "click Alice 0",
                "kill Alice minecraft:zombie", "Alice /contracts", "click Alice 0", "click Alice 1");
        assertTrue(slot(server, "Alice", 1).startsWith("Zed Digger "));
        assertFalse(received(server, "Alice").contains("Selected contract: Zed Digger"));

        // With an empty catalog, a restart still shows the 40 earned souls and no selection.
        write("contracts.yml", "contracts: []\n");
        server = start("join Alice", "Alice /contracts", "tick");
        assertEquals(List.of("Souls: 40"), sidebar(server, "Alice"));
        assertEquals("Contract Browser [Souls: 40, Selected: None]", slot(server, "Alice", 49));
    }

    @Test
    void eventsAreIgnoredWhileContractsAreDisabled() throws Exception {
        // With contracts disabled, a contract can still be selected and shown, but neither break
        // counts.
        write("config.yml", "contracts:\n  enabled: false\n");
        write("contracts.yml", CONTRACTS);
        MinecraftServer server = start("join Alice", "Alice /contracts", "click Alice 0", "click Alice 0",
                "break Alice minecraft:iron_ore", "break Alice minecraft:iron_ore", "tick");
        assertEquals(List.of("Souls: 0", "Contract: Ore Digger", "Progress: 0/2"), sidebar(server, "Alice"));
    }
}
