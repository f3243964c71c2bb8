/*
 * Checks the /minetp admin commands end to end: give, config get/set/reload, pillar
 * spawn/count/strike/remove, index rebuild, village status/here and the legacy discovery import.
 * Most tests type a whole script into a fresh console and read the replies back by command and
 * occurrence. The config test instead drives the process by hand, because it must edit the config
 * file while the game is still running.
 */
package com.belranor.minetp;

import static com.belranor.minetp.WaystoneJobsTest.has;
import static com.belranor.minetp.WaystoneJobsTest.lines;
import static com.belranor.minetp.WaystoneJobsTest.reply;
import static com.belranor.minetp.WaystoneJobsTest.waystone;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 13-18 of JOBS.md: the /minetp admin commands. */
class CommandJobsTest {
    /**
     * Each test gets an empty game folder, so config files, saved data and backups never leak
     * between tests.
     */
    @TempDir
    Path dir;

    @Test
    void giveHandsAWaystoneToSelfOrTheNamedPlayerAndIsForOpsOnly() throws Exception {
        // Commands run as the most recently logged-in player until "as" switches, so the first
        // "/minetp give" is Bob's and the third is Dev's.
        String out = Console.run(dir, "login Dev op", "login Bob", "/minetp give", "as Dev", "/minetp give Bob",
                "/minetp give", "inv", "as Bob", "inv");
        // For a non-op, the command is not merely refused: it reads as unknown.
        has(reply(out, "/minetp give", 0), "[Bob] Error: Unknown or incomplete command");
        has(reply(out, "/minetp give Bob", 0), "[Dev] [MineTP] gave waystone to Bob");
        has(reply(out, "inv", 0), "main hand: 1 minetp:waystone");
        has(reply(out, "inv", 1), "main hand: 1 minetp:waystone");
    }

    @Test
    void configGetSetValidatesAndSavesAndReloadRereadsTheFile() throws Exception {
        // This file is written with defaults at startup. The test waits for that before editing
        // it.
        Path file = dir.resolve("config/minetp.json");
        // An admin edits the file by hand while the game runs, then reloads.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", dir.toString())
                .redirectErrorStream(true).start();
        // Output is read line by line, rather than all at once as Console.run does, so the test
        // can act partway through the run.
        BufferedReader printed = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8));
        StringBuilder out = new StringBuilder();
        // Closing the writer at the end of the try closes the console's input, which ends the run
        // after the queued commands.
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), UTF_8)) {
            in.write("login Dev op\n");
            in.flush();
            // Waits for the join line, by which time the default config is on disk, and collects
            // everything printed before it.
            for (String line; (line = printed.readLine()) != null && !line.equals("Dev joined the game"); ) out.append(line).append('\n');
            // The file must still hold the default of 0; if that text differs, the replace changes
            // nothing and the later maxPerPlayer=7 check fails.
            Files.writeString(file, Files.readString(file).replace("\"maxWaystonesPerPlayer\": 0", "\"maxWaystonesPerPlayer\": 7"));
            for (String line : new String[] {"/minetp config get", "/minetp config reload", "/minetp config get",
                    "/minetp config set nosuch 1", "/minetp config set teleportCooldownSeconds abc",
                    "/minetp config set pillarLightningSeconds 4", "/minetp config set pillarMinDistance 100",
                    "/minetp config get"}) in.write(line + "\n");
        }
        // Drains the rest of the output until the process closes it, after all the typed commands
        // have run.
        for (String line; (line = printed.readLine()) != null; ) out.append(line).append('\n');
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        String text = out.toString();
        // These are the reported defaults. The derived separation and guaranteed distance are
        // whatever the console prints for a minimum distance of 500.
        has(reply(text, "/minetp config get", 0), "maxPerPlayer=0 ", "minDistance=500 -> separation=33 chunks, guaranteed=515 blocks");
        has(reply(text, "/minetp config reload", 0), "[MineTP] config reloaded");
        has(reply(text, "/minetp config get", 1), "maxPerPlayer=7 ");
        has(reply(text, "/minetp config set nosuch 1", 0), "Error: Unknown field: nosuch");
        has(reply(text, "/minetp config set teleportCooldownSeconds abc", 0), "Error: teleportCooldownSeconds must be a whole number");
        // The value 4 falls below the range of 5 to 3600, so it is refused and nothing is saved.
        has(reply(text, "/minetp config set pillarLightningSeconds 4", 0), "Error: pillarLightningSeconds must be between 5 and 3600");
        has(reply(text, "/minetp config set pillarMinDistance 100", 0), "Set minetp.pillarMinDistance = 100 (saved)");
        has(reply(text, "/minetp config get", 2), "maxPerPlayer=7 ", "minDistance=100 -> separation=8 chunks, guaranteed=115 blocks");
        // The refused sets leave the file alone: pillarLightningSeconds keeps its default of 120,
        // while the accepted pillarMinDistance and the hand-edited limit are both on disk.
        has(Files.readString(file), "\"pillarMinDistance\": 100", "\"maxWaystonesPerPlayer\": 7", "\"pillarLightningSeconds\": 120");
    }

    @Test
    void pillarCommandsSpawnCountStrikeRemoveAndSayWhenThereIsNone() throws Exception {
        // Each pillar command first runs with no pillar, then after a spawn, and then the spawn is
        // retried over a column cleared to air from -64 to 63.
        String out = Console.run(dir, "login Dev op", "/minetp pillar count", "/minetp pillar remove", "/minetp pillar strike",
                "/minetp pillar spawn", "block 0 64 0", "block 1 69 -1", "/minetp pillar count",
                "/minetp pillar strike", "entities", "/minetp pillar remove", "block 0 64 0", "block 1 69 -1",
                "fill 5 -64 5 5 63 5 minecraft:air", "tp 5.5 64 5.5", "/minetp pillar spawn");
        // Count, remove and strike are asked before any spawn, so each reply is the empty-case
        // message.
        has(reply(out, "/minetp pillar count", 0), "[MineTP] pillars near players: 0 (rough)");
        has(reply(out, "/minetp pillar remove", 0), "[MineTP] no pillar nearby");
        has(reply(out, "/minetp pillar strike", 0), "[MineTP] no pillar within 8 blocks");
        has(reply(out, "/minetp pillar spawn", 0), "[MineTP] pillar spawned at 0 64 0");
        // The "{" shows that the master at the spawn point carries block entity data.
        has(reply(out, "block 0 64 0", 0), "minetp:elysian_pillar {");
        // The position 1 69 -1 is the top corner of the 3x3x6 footprint, which reaches from y 64
        // to 69 around the master.
        has(reply(out, "block 1 69 -1", 0), "minetp:elysian_pillar_cell");
        has(reply(out, "/minetp pillar count", 1), "pillars near players: 1 (rough)");
        has(reply(out, "/minetp pillar strike", 1), "[MineTP] bolt on pillar at 0 64 0");
        // The bolt is visual only and lands on the centre of the master's block.
        has(reply(out, "entities", 0), "lightning_bolt (visual only) at 0.5 64.0 0.5");
        has(reply(out, "/minetp pillar remove", 1), "[MineTP] pillar removed at 0 64 0");
        has(reply(out, "block 0 64 0", 1), "minecraft:air");
        // Removing the pillar clears the cells along with the master.
        has(reply(out, "block 1 69 -1", 1), "minecraft:air");
        // With only air from -64 to 63 under 5 5, spawning there finds no ground.
        has(reply(out, "/minetp pillar spawn", 1), "[MineTP] no ground found");
    }

    @Test
    void indexRebuildCountsTheLoadedWaystonesNearPlayers() throws Exception {
        // Two waystones plus the pillar make the three loaded waystones counted by the first
        // rebuild.
        String out = Console.run(dir, lines("login Dev op", waystone(3, 3), waystone(6, 3), "/minetp pillar spawn",
                "/minetp index rebuild", "tp 1000 64 1000", "/minetp index rebuild"));
        has(reply(out, "/minetp index rebuild", 0), "[MineTP] indexed 3 loaded waystone(s) within 128 blocks of online players");
        // From 1000 64 1000, no waystone lies within 128 blocks, so the rebuild finds none.
        has(reply(out, "/minetp index rebuild", 1), "[MineTP] indexed 0 loaded waystone(s)");
    }

    @Test
    void villageStatusCountsPendingAndPlacedAndHerePlacesOrExplains() throws Exception {
        // The plank floor covers the player's chunk, and planks do not count as natural ground, so
        // "village here" at 88 120 has no candidate. At 300 300, outside the floor, it succeeds.
        // The 40 ticks let the pending village be recorded first.
        String out = Console.run(dir, "login Dev op", "tp 88 64 120", "fill 40 64 72 135 64 167 minecraft:oak_planks",
                "tick 40", "/minetp village status", "/minetp village here",
                "tp 300 64 300", "/minetp village here", "/minetp village status", "/minetp pillar count");
        has(reply(out, "/minetp village status", 0), "[MineTP] village pillars: 0 placed, 1 pending (enabled=true)");
        // The placement attempt at 88 120 is expected to fail on the plank floor.
        has(reply(out, "/minetp village here", 0), "[MineTP] no valid candidate in this chunk (buildings, fluid, slope or depth)");
        has(reply(out, "/minetp village here", 1), "[MineTP] village pillar placed in this chunk");
        // The placed count rises to 1 while the pending count stays at 1.
        has(reply(out, "/minetp village status", 1), "village pillars: 1 placed, 1 pending");
        has(reply(out, "/minetp pillar count", 0), "pillars near players: 1 (rough)");
    }

    @Test
    void legacyDiscoveriesImportOnceWithBackupAndMalformedFilesAreRefused() throws Exception {
        Path legacy = dir.resolve("config/minetp_players.json");
        Files.createDirectories(legacy.getParent());
        // A key that is not a UUID makes the file malformed, so the import must be refused as a
        // whole.
        Files.writeString(legacy, "{\"schemaVersion\":1,\"activated\":{\"not-a-uuid\":[\"minecraft:overworld|3,64,3\"]}}");
        String bad = Console.run(dir, "login Dev op", "/minetp data import-legacy");
        has(reply(bad, "/minetp data import-legacy", 0), "[Dev] Error: [MineTP] No se pudo importar");
        // A refused import leaves no backup folder behind.
        assertFalse(Files.exists(dir.resolve("world/minetp-backups")), bad);

        // This is the offline-mode UUID a server derives for the name Dev, so the legacy entry
        // belongs to the player who logs in.
        String dev = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(UTF_8)).toString();
        Files.writeString(legacy, "{\"schemaVersion\":1,\"activated\":{\"" + dev + "\":[\"minecraft:overworld|3,64,3\"]},"
                + "\"nameCache\":{\"" + dev + "\":\"Dev\"}}");
        // The waystone is placed at 3 64 3 to match the legacy entry, and the import is run twice
        // to check that it only happens once.
        String out = Console.run(dir, "login Dev op", "/minetp give", "place 3 64 3", "/minetp data import-legacy",
                "/minetp data import-legacy", "use 3 64 3", "screen");
        has(reply(out, "login Dev op", 0), "[Dev] [MineTP] Hay datos antiguos pendientes");
        has(reply(out, "/minetp data import-legacy", 0), "[MineTP] Importados 1 descubrimientos");
        // The second run is refused because the first one already imported the data.
        has(reply(out, "/minetp data import-legacy", 1), "Error: [MineTP] No se pudo importar: Legacy discoveries were already imported");
        // the imported discovery opens the menu instead of activating the waystone
        assertFalse(reply(out, "use 3 64 3", 0).contains("activated"), out);
        has(reply(out, "screen", 0), "§b[P] Waystone");
        // Files.list holds the directory open, so it is closed by the try-with-resources.
        try (var backups = Files.list(dir.resolve("world/minetp-backups"))) {
            assertTrue(backups.anyMatch(p -> p.getFileName().toString().startsWith("minetp_players-legacy-")));
        }
    }
}
