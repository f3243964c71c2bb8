/*
 * Starts the console, quits straight away, and checks the startup log for the mod's version line,
 * its registered blocks, feature and client packet, as well as the default config it writes.
 */
package com.belranor.minetp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadsTest {
    @TempDir
    Path dir;

    @Test
    void startLoadsTheModAndWritesTheDefaultConfig() throws Exception {
        String out = Console.run(dir, "quit");
        // The protocol number and the village pillar flag appear in the startup line, so a change
        // to either fails here.
        assertTrue(out.contains("MineTP 1.0.0 loaded (protocol 5, villagePillars=true)"), out);
        assertTrue(out.contains("minecraft:block: [minetp:waystone, minetp:waystone_top, minetp:elysian_pillar, minetp:elysian_pillar_cell]"), out);
        assertTrue(out.contains("minecraft:worldgen/feature: [minetp:elysian_pillar]"), out);
        assertTrue(out.contains("to client [minetp:waystone_list]"), out);
        // A fresh folder has no config, so this value shows that the defaults were written on
        // first start.
        assertTrue(Files.readString(dir.resolve("config/minetp.json")).contains("\"pillarMinDistance\": 500"));
    }
}
