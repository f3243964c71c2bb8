/*
 * Drives MineTPConfig through its static fields, applyField and load, using a config file inside a
 * temporary game directory. As checked here, applyField returns null when a value is accepted and
 * saved, and returns a message when it is rejected; a rejected value changes no field and writes
 * no file. load reads the file and resets each field whose value is invalid in it to a default.
 * The fields and the file are static state shared by all the tests, so each test prepares what it
 * relies on.
 */
package com.belranor.minetp.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MineTPConfigTest {
    /**
     * A static TempDir is created once for the whole class, which matches the single
     * FMLPaths.setGameDir call made in BeforeAll.
     */
    @TempDir
    static Path gameDir;
    static Path file;

    @BeforeAll
    static void useTempGameDir() {
        FMLPaths.setGameDir(gameDir);
        // This is the file applyField writes and load reads, config/minetp.json under the game
        // directory.
        file = gameDir.resolve("config/minetp.json");
    }

    @Test
    void rejectedValuesChangeNothingAndWriteNothing() throws Exception {
        // Another test in this class may already have written the file, so it is removed before
        // checking that rejections create nothing.
        Files.deleteIfExists(file);
        MineTPConfig.teleportCooldownSeconds = 5;
        assertEquals("Unknown field: nope", MineTPConfig.applyField("nope", "1"));
        assertTrue(MineTPConfig.applyField("teleportXpCost", "3").startsWith("Obsolete setting"));
        assertTrue(MineTPConfig.applyField("teleportXpCostType", "x").startsWith("Obsolete setting"));
        assertEquals("teleportCooldownSeconds must be a whole number", MineTPConfig.applyField("teleportCooldownSeconds", "2.5"));
        assertEquals("teleportCooldownSeconds must be >= 0", MineTPConfig.applyField("teleportCooldownSeconds", "-1"));
        // The lightning interval rejects 4 and 3601, and the radius rejects 0 and 257; the next
        // test shows 256 is accepted.
        assertNotNull(MineTPConfig.applyField("pillarLightningSeconds", "4"));
        assertNotNull(MineTPConfig.applyField("pillarLightningSeconds", "3601"));
        assertNotNull(MineTPConfig.applyField("pillarLightningRadius", "0"));
        assertNotNull(MineTPConfig.applyField("pillarLightningRadius", "257"));
        // XP, TRUE and yes are all rejected, so mode names and booleans must be given in the exact
        // lowercase form.
        assertNotNull(MineTPConfig.applyField("teleportCostMode", "XP"));
        assertNotNull(MineTPConfig.applyField("villagePillars", "TRUE"));
        assertNotNull(MineTPConfig.applyField("scrollFreeTravel", "yes"));
        assertEquals(5, MineTPConfig.teleportCooldownSeconds);
        assertFalse(Files.exists(file));
    }

    @Test
    void acceptedValueIsSavedToTheFile() throws Exception {
        assertNull(MineTPConfig.applyField("pillarLightningRadius", "256"));
        assertNull(MineTPConfig.applyField("pillarLightning", "false"));
        assertEquals(256, MineTPConfig.pillarLightningRadius);
        // The file exists only because the accepted calls above saved it; the key and value are
        // separated by a colon and a space.
        String json = Files.readString(file);
        assertTrue(json.contains("\"pillarLightningRadius\": 256"), json);
        assertTrue(json.contains("\"pillarLightning\": false"), json);
    }

    @Test
    void badFileValuesFallBackToDefaults() throws Exception {
        // Every field is first set to a non-default value, so a fallback to the default can be
        // told apart from the field simply being left as it was.
        MineTPConfig.teleportCostMode = "free";
        MineTPConfig.teleportCooldownSeconds = 9;
        MineTPConfig.maxWaystonesPerPlayer = 9;
        MineTPConfig.pillarSpacingNether = 9;
        MineTPConfig.pillarMinDistance = 9;
        MineTPConfig.villagePillars = false;
        // Each value is wrong in its own way: wrong case, a number given as a string, a fraction,
        // a number beyond the int range, a negative number, and a boolean given as a string;
        // pillarSpacingEnd 12 is the one valid value.
        Files.writeString(file, "{\"teleportCostMode\": \"Free\", \"teleportCooldownSeconds\": \"7\","
                + " \"maxWaystonesPerPlayer\": 2.5, \"pillarSpacingNether\": 3000000000,"
                + " \"pillarMinDistance\": -1, \"villagePillars\": \"false\", \"pillarSpacingEnd\": 12}");
        MineTPConfig.load();
        // Expected defaults: xp, 5 seconds, 0 waystones, spacing 40, minimum distance 500, village
        // pillars on.
        assertEquals("xp", MineTPConfig.teleportCostMode);
        assertEquals(5, MineTPConfig.teleportCooldownSeconds);
        assertEquals(0, MineTPConfig.maxWaystonesPerPlayer);
        assertEquals(40, MineTPConfig.pillarSpacingNether);
        assertEquals(500, MineTPConfig.pillarMinDistance);
        assertTrue(MineTPConfig.villagePillars);
        assertEquals(12, MineTPConfig.pillarSpacingEnd);

        // A lowercase free in the file is accepted, in contrast to Free above.
        Files.writeString(file, "{\"teleportCostMode\": \"free\"}");
        MineTPConfig.load();
        assertEquals("free", MineTPConfig.teleportCostMode);
    }
}
