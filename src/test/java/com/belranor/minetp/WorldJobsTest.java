/*
 * Runs scripted console sessions with Console.run against a world built inside a per-test
 * temporary directory, then checks the text replies with has and reply, which are shared from
 * WaystoneJobsTest. As the tests use it, the index passed to reply picks among repeated
 * occurrences of the same command line, counting from 0. The tests cover pillar generation in new
 * terrain across the three dimensions, one pillar per village, pillar upkeep after a reload, and
 * what survives a save and restart. savedData reads a saved-data file directly, so persistence can
 * be checked beyond what the commands report.
 */
package com.belranor.minetp;

import static com.belranor.minetp.WaystoneJobsTest.has;
import static com.belranor.minetp.WaystoneJobsTest.lines;
import static com.belranor.minetp.WaystoneJobsTest.reply;
import static com.belranor.minetp.WaystoneJobsTest.waystone;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10-12 and 19 of JOBS.md: pillars in generated terrain and at villages, upkeep, persistence. */
class WorldJobsTest {
    /**
     * JUnit creates a fresh directory for each test, so no world state carries from one test to
     * the next; savedData must be given this same directory to find the world Console.run wrote.
     */
    @TempDir
    Path dir;

    /** A saved-data file of the world (gzipped NBT), as Latin-1 text so that its strings can be searched. */
    static String savedData(Path dir, String name) throws Exception {
        // The path is world/data/<name>.dat, so the name minetp_players opens
        // world/data/minetp_players.dat; the GZIP layer is needed because the file is compressed,
        // and try-with-resources closes both streams.
        try (InputStream in = new GZIPInputStream(Files.newInputStream(dir.resolve("world/data/" + name + ".dat")))) {
            // ISO-8859-1 maps each byte to exactly one char, so any binary content decodes without
            // replacement characters and ASCII names in the NBT stay findable with contains.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    void newTerrainGetsPillarsInAnchorChunksOfEveryDimensionPerSpacing() throws Exception {
        // Spacing 1 in every dimension with no minimum distance is counted once in each dimension;
        // spacing 0 is then counted at 5008, and finally a 100-block minimum distance is counted
        // at 8072. Each count follows a teleport to coordinates not visited before in that
        // dimension, so the terrain it sees is new and generated under the settings in force.
        String out = Console.run(dir, "login Dev op", "/minetp config set pillarMinDistance 0",
                "/minetp config set pillarSpacingOverworld 1", "/minetp config set pillarSpacingNether 1",
                "/minetp config set pillarSpacingEnd 1",
                "tp 2008 64 2008", "/minetp pillar count", "block 2011 64 2004", "block 2012 69 2005", "block 2011 70 2004",
                "tp 2008 64 2008 minecraft:the_nether", "/minetp pillar count",
                "tp 2008 64 2008 minecraft:the_end", "/minetp pillar count",
                "/minetp config set pillarSpacingOverworld 0", "tp 5008 64 5008 minecraft:overworld", "/minetp pillar count",
                "/minetp config set pillarSpacingOverworld 1", "/minetp config set pillarMinDistance 100",
                "tp 8072 64 8072", "/minetp pillar count");
        // a 5x5 chunk view: every chunk is an anchor chunk at spacing 1
        for (int i = 0; i < 3; i++) has(reply(out, "/minetp pillar count", i), "pillars near players: 25 (rough)");
        // Each block query appears once, hence index 0; the pillar base block reports Global:1b in
        // its data.
        has(reply(out, "block 2011 64 2004", 0), "minetp:elysian_pillar {Global:1b");
        // The cell block sits higher up and one block off the base column, at 2012 69 2005.
        has(reply(out, "block 2012 69 2005", 0), "minetp:elysian_pillar_cell");
        // Air at y 70 above the base column checks that the structure stops below that height.
        has(reply(out, "block 2011 70 2004", 0), "minecraft:air");
        // Spacing 0 switches generation off in the overworld, so the fourth count, taken at 5008,
        // finds none.
        has(reply(out, "/minetp pillar count", 3), "pillars near players: 0 (rough)");
        // 100 blocks apart means cells of 8 chunks with the anchor at the corner: one in view
        has(reply(out, "/minetp pillar count", 4), "pillars near players: 1 (rough)");
    }

    @Test
    void aVillageGetsOnePillar() throws Exception {
        // The player is teleported to 88 64 120 and status is read before any ticks pass, then
        // again after 40 ticks; the pillar count after a further 200 ticks shows that no second
        // pillar is built for the same village.
        String out = Console.run(dir, "login Dev op", "tp 88 64 120", "/minetp village status",
                "tick 40", "/minetp village status", "/minetp pillar count", "tick 200", "/minetp pillar count");
        has(reply(out, "/minetp village status", 0), "village pillars: 0 placed, 0 pending");
        has(reply(out, "/minetp village status", 1), "village pillars: 1 placed, 0 pending");
        has(reply(out, "/minetp pillar count", 0), "pillars near players: 1 (rough)");
        has(reply(out, "/minetp pillar count", 1), "pillars near players: 1 (rough)");
    }

    @Test
    void aVillageWithANaturalPillarNearbyCountsItInsteadOfBuilding() throws Exception {
        // A natural pillar is spawned before any ticks pass, so when the village is handled during
        // the 40 ticks it finds that pillar rather than building one.
        String out = Console.run(dir, "login Dev op", "tp 88 64 120", "/minetp pillar spawn",
                "tick 40", "/minetp village status", "/minetp pillar count");
        has(reply(out, "/minetp village status", 0), "village pillars: 1 placed, 0 pending");
        // One pillar in total proves no second one was placed next to the natural pillar.
        has(reply(out, "/minetp pillar count", 0), "pillars near players: 1 (rough)");
    }

    @Test
    void upkeepHealsAfterLoadEmitsParticlesAndStrikesOnlyNearPlayers() throws Exception {
        // One block of a placed waystone and two pillar cells are removed, then the world is saved
        // and restarted, and each block is checked after a single tick. Lightning is then set to
        // every 5 seconds within radius 1; the player stands at 25 64 20, about 4.5 blocks from
        // the pillar centre at 20.5, which is outside radius 1 but inside 48.
        String out = Console.run(dir, "login Dev op", "/minetp give", "place 3 64 3", "tp 20 64 20", "/minetp pillar spawn",
                "tick 1", "setblock 3 65 3 minecraft:air", "setblock 21 69 21 minecraft:air", "setblock 19 64 19 minecraft:air",
                "save", "restart", "tick 1", "block 3 65 3", "block 21 69 21", "block 19 64 19", "tick 20",
                "/minetp config set pillarLightningSeconds 5", "/minetp config set pillarLightningRadius 1",
                "tp 25 64 20", "tick 1000", "entities", "/minetp config set pillarLightningRadius 48", "tick 1000", "entities");
        // The removed top of the waystone placed at 3 64 3 is back one tick after the restart.
        has(reply(out, "block 3 65 3", 0), "minetp:waystone_top");
        has(reply(out, "block 21 69 21", 0), "minetp:elysian_pillar_cell");
        has(reply(out, "block 19 64 19", 0), "minetp:elysian_pillar_cell");
        // Particles are reported within 20 ticks of the restart.
        has(reply(out, "tick 20", 0), "minecraft:portal particle(s) in minecraft:overworld");
        // 50 checks at 1 in 5 each: a miss is 0.8^50, about 1 in 70000
        assertFalse(reply(out, "entities", 0).contains("lightning_bolt"), out);
        // The bolt lands on the pillar's block centre and is reported as visual only.
        has(reply(out, "entities", 1), "lightning_bolt (visual only) at 20.5 64.0 20.5 in minecraft:overworld");
    }

    @Test
    void saveAndRestartKeepWaystonesDiscoveriesNamesAndVillages() throws Exception {
        // The waystone placed at 3 64 3 is named Home with a name tag, and a pillar is spawned and
        // used at 0 0; Bob only logs in and out. After the village pillar is placed, the world is
        // saved and restarted, then a menu is opened and a new discovery is triggered before the
        // final save.
        String out = Console.run(dir, lines("login Dev op", "/minetp give", "place 3 64 3",
                "give minecraft:name_tag 1 Home", "use 3 64 3", "use 3 64 3", "/minetp pillar spawn", "use 0 64 0",
                "login Bob", "logout Bob", "tp 88 64 120", "tick 40", "save", "restart",
                "/minetp village status", "block 3 64 3", "block 0 64 0", "tp 0.5 64 0.5", "use 3 64 3", "screen",
                waystone(6, 3), "save"));
        has(reply(out, "/minetp village status", 0), "village pillars: 1 placed, 0 pending");
        // Name, owner name and the non-global flag of the placed waystone all survive the restart.
        has(reply(out, "block 3 64 3", 0), "Global:0b,Name:\"Home\",OwnerName:\"Dev\"");
        String pillar = reply(out, "block 0 64 0", 0);
        has(pillar, "minetp:elysian_pillar {Global:1b");
        // Unlike the placed waystone, the natural pillar is stored without any owner field.
        assertFalse(pillar.contains("Owner"), pillar);
        // discovered before the restart: the menu opens instead of activating
        has(reply(out, "screen", 0), "§b[P] Home", "§d[N] ");
        // Bob was only in the loaded name cache; the data written after a new discovery still has him
        has(savedData(dir, "minetp_players"), "Bob", "Dev");
    }
}
