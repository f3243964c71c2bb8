/*
 * Drives the console with scripted input and checks the client-facing results: model bounds and
 * render layers, creative tab contents by permission, and how login, logout and a restart affect
 * per-player travel state. Each test starts a fresh console in its own temporary game folder and
 * matches replies with the shared helpers of WaystoneJobsTest.
 */
package com.belranor.minetp;

import static com.belranor.minetp.WaystoneJobsTest.has;
import static com.belranor.minetp.WaystoneJobsTest.lines;
import static com.belranor.minetp.WaystoneJobsTest.reply;
import static com.belranor.minetp.WaystoneJobsTest.waystone;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 20-22 of JOBS.md: the client's models and creative tab, and per-player bookkeeping. */
class ClientJobsTest {
    @TempDir
    Path dir;

    @Test
    void waystoneAndPillarAreTranslucentAndThePillarBlockModelIsThreeTimesLarger() throws Exception {
        // The pillar's block model spans three blocks on each axis: x and z cover -1..2 around the
        // block and y covers 0..3 upward. Its inventory model stays one block, so only the placed
        // block is scaled.
        String out = Console.run(dir, "model minetp:elysian_pillar", "model minetp:waystone");
        has(reply(out, "model minetp:elysian_pillar", 0),
                "minetp:elysian_pillar#: x -1.0..2.0 y 0.0..3.0 z -1.0..2.0, layer translucent",
                "minetp:elysian_pillar#inventory: x 0.0..1.0 y 0.0..1.0 z 0.0..1.0");
        has(reply(out, "model minetp:waystone", 0), "minetp:waystone#: x 0.0..1.0 y 0.0..1.0 z 0.0..1.0, layer translucent");
    }

    @Test
    void theCreativeTabShowsThePillarOnlyToPlayersWithPermissions() throws Exception {
        // Replies are counted in typing order, so "tab" reply 0 is Dev's, who logged in as op, and
        // reply 1 is Bob's.
        String out = Console.run(dir, "login Dev op", "tab", "login Bob", "tab");
        has(reply(out, "tab", 0), "Tab MineTP: minetp:waystone, minetp:warp_scroll, minetp:elysian_pillar");
        String bobs = reply(out, "tab", 1);
        has(bobs, "Tab MineTP: minetp:waystone, minetp:warp_scroll");
        // A substring check alone would pass even if the pillar were appended to Bob's list, so
        // its absence is asserted separately.
        assertFalse(bobs.contains("elysian_pillar"), bobs);
    }

    @Test
    void loginCachesTheNameLogoutDropsQueuedTravelAndScrollAndStopClearsCooldowns() throws Exception {
        // The script queues a paid trip, logs out before it lands, and then checks that nothing
        // arrives. It then opens a scroll session and logs out again. Finally it travels,
        // restarts, and travels again at once, which the cooldown would refuse if it survived.
        String out = Console.run(dir, lines("login Dev op", waystone(3, 3), "tp 300 64 0", waystone(300, 3),
                "xp 1", "use 300 64 3", "click 200 131", "logout Dev", "login Dev op", "tick 5", "inv",
                "give minetp:warp_scroll", "useitem", "logout Dev", "login Dev op", "give minetp:warp_scroll",
                "use 3 64 3", "screen", "click 200 105", "tick 2", "restart", "use 3 64 3", "click 200 105", "tick 2",
                "login Bob", "save"));
        has(reply(out, "click 200 131", 0), "Travelling...");
        // Five ticks would be enough to land, so no "Arrived" line means the logout dropped the
        // queued trip.
        assertFalse(reply(out, "tick 5", 0).contains("Arrived"), out);
        has(reply(out, "inv", 0), "at 0.5 64.0 0.5 in minecraft:overworld");
        // the scroll session ended at logout: a scroll in hand no longer makes the far waystone free
        has(reply(out, "screen", 0), "  189,142 1 levels");
        has(reply(out, "tick 2", 0), "Arrived at ");
        // without the stop clearing it, the 5 s cooldown would refuse this second trip
        has(reply(out, "click 200 105", 1), "Travelling...");
        has(reply(out, "tick 2", 1), "Arrived at ");
        // Bob only logged in and never acted, so his name in the saved players data comes from the
        // login itself.
        has(WorldJobsTest.savedData(dir, "minetp_players"), "Bob");
    }
}
