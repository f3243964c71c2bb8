/*
 * Drives the console through waystone placement, discovery, renaming, the travel menu, paid and
 * scroll travel, and protected breaking. It also holds the static helpers the other job tests
 * import: lines builds scripts, waystone places and discovers one, reply slices out the output of
 * one typed command, has checks substrings, and rows reads the row names of a screen dump.
 */
package com.belranor.minetp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2-9 of JOBS.md: waystones placed, discovered, renamed, travelled to and broken through the console. */
class WaystoneJobsTest {
    @TempDir
    Path dir;

    /** Flattens lines and arrays of lines into the console's input. */
    static String[] lines(Object... parts) {
        // Strings and String arrays are the only accepted parts; any other type fails the cast
        // with a ClassCastException.
        List<String> out = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof String[] many) out.addAll(List.of(many));
            else out.add((String) part);
        }
        return out.toArray(String[]::new);
    }

    /** The acting player gets a waystone, places it at X 64 Z and discovers it. */
    static String[] waystone(int x, int z) {
        // The use right after the place is what discovers the waystone for the acting player.
        return new String[] {"/minetp give", "place " + x + " 64 " + z, "use " + x + " 64 " + z};
    }

    /** What the console printed for the n-th (from 0) typed copy of the line. */
    static String reply(String out, String line, int n) {
        // Starting at -1 makes the first search begin at index 0. Each loop step then searches
        // just past the previous hit, which selects the n-th echo.
        int at = -1;
        for (int i = 0; i <= n; i++) {
            // The console echoes each typed line as "> line" on its own line, so a typed line that
            // is a prefix of another cannot match it.
            at = out.indexOf("\n> " + line + "\n", at + 1);
            assertTrue(at >= 0, "no reply " + n + " to '" + line + "' in\n" + out);
        }
        // The offset of 4 skips "\n", "> " and the echo's trailing newline. For "\n> tab\nX\n>
        // quit\n" and line "tab", at is 0, start is 7 and end is 8, so the reply is "X\n". The
        // last reply runs to the end of the output.
        int start = at + line.length() + 4, end = out.indexOf("\n> ", start);
        return out.substring(start, end < 0 ? out.length() : end + 1);
    }

    static void has(String text, String... needles) {
        for (String needle : needles) assertTrue(text.contains(needle), "'" + needle + "' missing from\n" + text);
    }

    /** The names of the rows a `screen` reply draws, top to bottom. */
    static List<String> rows(String screen) {
        List<String> names = new ArrayList<>();
        // Matches row lines drawn at x 189: a colour code, a one-letter tag in brackets, then the
        // name, which is captured.
        Matcher m = Pattern.compile("\n  189,\\d+ §.\\[.\\] (.*)").matcher(screen);
        while (m.find()) names.add(m.group(1));
        return names;
    }

    @Test
    void placingAWaystoneBuildsBothHalvesOwnedByThePlacer() throws Exception {
        // The place command alone must build both halves and record the placer's name and UUID.
        String out = Console.run(dir, "login Dev op", "/minetp give", "place 3 64 3", "block 3 64 3", "block 3 65 3");
        has(reply(out, "block 3 64 3", 0), "minetp:waystone {", "OwnerName:\"Dev\"", "OwnerUuid:[I;");
        has(reply(out, "block 3 65 3", 0), "minetp:waystone_top");
    }

    @Test
    void discoveringNamesTheWaystoneAndRespectsTheLimitButNotForPillars() throws Exception {
        // With a limit of 1, the second own waystone is refused. The pillar's use still activates,
        // and raising the limit to 2 then lets the second waystone through.
        String out = Console.run(dir, lines("login Dev op", "/minetp config set maxWaystonesPerPlayer 1",
                waystone(3, 3), "block 3 64 3", waystone(6, 3), "block 6 64 3",
                "/minetp pillar spawn", "use 0 64 0", "block 0 64 0",
                "/minetp config set maxWaystonesPerPlayer 2", "use 6 64 3", "use 3 64 3", "screen"));
        has(reply(out, "use 3 64 3", 0), "[Dev | action bar] Waystone activated.");
        // Discovery gives the waystone a capitalised single-word name.
        assertTrue(reply(out, "block 3 64 3", 0).matches("(?s).*Name:\"[A-Z][a-z]+\".*"), out);
        has(reply(out, "use 6 64 3", 0), "[Dev | action bar] Waystone limit reached");
        // The refused waystone keeps an empty name, so discovery did not run.
        has(reply(out, "block 6 64 3", 0), "Name:\"\"");
        has(reply(out, "use 0 64 0", 0), "Waystone activated.");
        has(reply(out, "block 0 64 0", 0), "minetp:elysian_pillar {Global:1b");
        // the pillar does not count: with a limit of 2 the second own waystone is still allowed
        has(reply(out, "use 6 64 3", 1), "Waystone activated.");
        String screen = reply(out, "screen", 0);
        // The three rows are the two own waystones plus the pillar.
        assertEquals(3, rows(screen).size(), screen);
        has(screen, "§d[N] ", "§b[P] ");
    }

    @Test
    void aNameTagRenamesForTheOwnerOnly() throws Exception {
        String out = Console.run(dir, "login Dev op", "/minetp give", "place 3 64 3",
                "login Bob", "give minecraft:name_tag 1 Evil", "use 3 64 3", "inv",
                "as Dev", "give minecraft:name_tag 1 Home", "use 3 64 3", "block 3 64 3", "inv");
        has(reply(out, "use 3 64 3", 0), "[Bob | action bar] You do not own this waystone.");
        // Bob's refused rename leaves his name tag in hand.
        has(reply(out, "inv", 0), "main hand: 1 minecraft:name_tag");
        has(reply(out, "use 3 64 3", 1), "[Dev | action bar] Waystone renamed.");
        has(reply(out, "block 3 64 3", 0), "Name:\"Home\"");
        // Dev's successful rename consumes the name tag.
        has(reply(out, "inv", 1), "main hand: nothing");
    }

    @Test
    void theTravelMenuListsSortsFiltersScrollsAndRefreshes() throws Exception {
        // Seven waystones at x 3 to 15 plus the pillar give eight entries, more than one screen
        // shows.
        List<Object> script = new ArrayList<>(List.of("login Dev op"));
        for (int x = 3; x <= 15; x += 2) script.add(waystone(x, 3));
        script.addAll(List.of("/minetp pillar spawn", "use 0 64 0", "use 3 64 3", "screen", "scroll -1", "screen",
                "click 300 60", "screen", "click 400 60", "screen", "click 400 60", "screen",
                "tp 60 64 3", "tick 40", "screen",
                "login Bob", "use 0 64 0", "use 0 64 0", "click 400 60", "screen"));
        String out = Console.run(dir, lines(script.toArray()));
        String first = reply(out, "screen", 0);
        // Sorted by distance from the player at 3 64 3, the pillar at 0 64 0 is first and free,
        // and the nearest own waystone follows.
        has(first, "Screen Waystones", "  189,105 §d[N] ", "  189,116 Free", "Overworld", "  385,109 1m",
                "  189,131 §b[P] ", "  385,135 4m", "§bG", "§bR", "§eBy distance", "§7By name", "§7Show: All");
        // Six rows fit on screen, so two of the eight entries stay hidden until scrolling.
        assertEquals(6, rows(first).size(), first);
        String scrolled = reply(out, "screen", 1);
        // Scrolling by one shifts every row up one place, and the 13m entry comes into view.
        assertEquals(rows(first).subList(1, 6), rows(scrolled).subList(0, 5), scrolled);
        has(scrolled, "13m");
        String byName = reply(out, "screen", 2);
        List<String> sorted = new ArrayList<>(rows(byName));
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        // The name sort is checked against a case-insensitive sort of the same rows.
        assertEquals(sorted, rows(byName), byName);
        has(byName, "§eBy name");
        String mine = reply(out, "screen", 3);
        has(mine, "§eShow: Mine", "[P]");
        assertFalse(mine.contains("[N]"), mine);
        String global = reply(out, "screen", 4);
        has(global, "§eShow: Global", "§d[N] ");
        // Only the pillar is global, so the Global filter leaves one row.
        assertEquals(1, rows(global).size(), global);
        // The distances are recomputed after the player moves to 60 64 3.
        has(reply(out, "screen", 5), "60m");
        has(reply(out, "screen", 6), "No waystones discovered yet.");
    }

    /**
     * Script: the player starts with no levels, so the trip is refused. After "xp 3" the trip
     * costs one level, and an immediate return trip is refused by the cooldown.
     */
    @Test
    void teleportChargesXpByDistanceAndRefusesCooldownAndMissingLevels() throws Exception {
        String out = Console.run(dir, lines("login Dev op", waystone(3, 3), "tp 300 64 0", waystone(300, 3),
                "use 300 64 3", "screen", "click 200 131", "tick 2",
                "xp 3", "use 300 64 3", "click 200 131", "tick 2", "inv",
                "use 3 64 3", "click 200 131", "tick 2", "inv"));
        // A 297 m trip costs 1 level.
        has(reply(out, "screen", 0), "  189,142 1 levels", "297m");
        has(reply(out, "click 200 131", 0), "[Dev | action bar] You need 1 levels to travel there.");
        has(reply(out, "click 200 131", 1), "[Dev | action bar] Travelling...");
        has(reply(out, "tick 2", 1), "[Dev | action bar] Arrived at ");
        // Three levels minus the one-level cost leave 2. The player lands one block north of the
        // waystone at 3 64 3.
        has(reply(out, "inv", 0), "xp levels: 2, at 3.5 64.0 2.5 in minecraft:overworld");
        has(reply(out, "click 200 131", 2), "[Dev | action bar] You must wait before travelling again.");
        // The cooldown refusal takes no levels and does not move the player.
        has(reply(out, "inv", 1), "xp levels: 2, at 3.5 64.0 2.5");
    }

    @Test
    void teleportLandsBesideAPillarAndRefusesUnsafeOrVanishedDestinations() throws Exception {
        // The cooldown is set to 0 so trips can follow one another. Rows sit 26 pixels apart from
        // y 105, so the click at y 157 picks the third row.
        String out = Console.run(dir, lines("login Dev op", "/minetp config set teleportCooldownSeconds 0",
                "tp 40 64 0", "/minetp pillar spawn", "use 40 64 0", "tp 0.5 64 0.5", waystone(3, 3), waystone(10, 3),
                "use 3 64 3", "click 200 157", "tick 2", "inv",
                "setblock 2 64 3 minecraft:stone", "setblock 4 64 3 minecraft:stone",
                "setblock 3 64 2 minecraft:stone", "setblock 3 64 4 minecraft:stone",
                "setblock 10 65 3 minecraft:air", "setblock 10 64 3 minecraft:air",
                "use 40 64 0", "click 200 157", "tick 2", "use 40 64 0", "click 200 131", "tick 2", "inv"));
        has(reply(out, "tick 2", 0), "Arrived at ");
        // The player lands at 40.5 64 -2.5, beside the pillar's 3x3 footprint rather than on it.
        has(reply(out, "inv", 0), "at 40.5 64.0 -2.5 in minecraft:overworld");
        // Stone on all four sides of 3 64 3 leaves no landing spot, so the trip is refused.
        has(reply(out, "tick 2", 1), "[Dev | action bar] No safe place to land at that waystone.");
        // Clearing both halves at 10 3 makes that destination vanish.
        has(reply(out, "tick 2", 2), "[Dev | action bar] That waystone no longer exists.");
        has(reply(out, "inv", 1), "at 40.5 64.0 -2.5");
    }

    @Test
    void theMenuTogglesGlobalAndRenamesForTheOwnerOnly() throws Exception {
        String out = Console.run(dir, lines("login Dev op", waystone(3, 3), "/minetp pillar spawn", "use 0 64 0",
                "use 3 64 3", "click 412 131", "screen", "block 3 64 3", "click 250 131 1", "block 3 64 3",
                "click 440 131", "type Harbor", "key 257", "block 3 64 3",
                "click 250 105 1", "block 0 64 0", "click 412 131",
                "login Bob", "use 3 64 3", "use 3 64 3", "screen", "click 250 105 1", "as Dev", "block 3 64 3"));
        // Clicking at x 412 on a row toggles that waystone between global and personal.
        has(reply(out, "click 412 131", 0), "[Dev | action bar] Waystone is now global.");
        has(reply(out, "screen", 0), "  189,131 §e[G] ", "§eG");
        has(reply(out, "block 3 64 3", 0), "Global:1b");
        has(reply(out, "click 250 131 1", 0), "[Dev | action bar] Waystone is now personal.");
        has(reply(out, "block 3 64 3", 1), "Global:0b");
        has(reply(out, "key 257", 0), "[Dev | action bar] Waystone renamed.");
        has(reply(out, "block 3 64 3", 2), "Harbor\",OwnerName:\"Dev\"");
        has(reply(out, "block 0 64 0", 0), "Global:1b");
        String bobs = reply(out, "screen", 1);
        has(bobs, "§e[G] ");
        assertFalse(bobs.contains("§eG") || bobs.contains("§bR"), bobs);
        // Bob's click on another player's waystone prints nothing beyond the click echo, so
        // neither toggle nor rename happens.
        assertEquals("", reply(out, "click 250 105 1", 1).replace("click: true\n", ""));
        has(reply(out, "block 3 64 3", 3), "Global:1b", "Harbor\"");
    }

    @Test
    void aWarpScrollTravelsFreeAndIsUsedUpOutsideCreative() throws Exception {
        // Script: a scroll used with no discoveries is refused. Two waystones are placed, then a
        // scroll trip is made. A scroll moved to the off hand no longer makes travel free.
        // Creative mode keeps the scroll.
        String out = Console.run(dir, lines("login Dev op", "/minetp config set teleportCooldownSeconds 0",
                "give minetp:warp_scroll 2", "useitem", "swap", waystone(3, 3), "tp 300 64 0", waystone(300, 3), "swap",
                "useitem", "screen", "click 200 131", "tick 2", "inv",
                "useitem", "swap", "click 200 131", "tick 2", "inv",
                "swap", "gamemode creative", "useitem", "click 200 131", "tick 2", "inv"));
        has(reply(out, "useitem", 0), "[Dev | action bar] You have not discovered any waystones.");
        String screen = reply(out, "screen", 0);
        // The scroll session shows the 297 m trip as free instead of its level cost.
        has(screen, "  189,142 Free", "297m");
        assertFalse(screen.contains("levels"), screen);
        has(reply(out, "tick 2", 0), "The warp scroll crumbles to dust.", "Arrived at ");
        // One of the two scrolls was used up, and no levels were spent.
        has(reply(out, "inv", 0), "main hand: 1 minetp:warp_scroll", "xp levels: 0, at 3.5 64.0 2.5");
        has(reply(out, "click 200 131", 1), "You need 1 levels to travel there.");
        // After the swap the scroll is in the off hand, and the trip is charged again and refused.
        has(reply(out, "inv", 1), "off hand: 1 minetp:warp_scroll", "at 3.5 64.0 2.5");
        has(reply(out, "tick 2", 2), "Arrived at ");
        // In creative, the trip succeeds and the scroll count stays at 1.
        has(reply(out, "inv", 2), "main hand: 1 minetp:warp_scroll", "at 300.5 64.0 2.5");
    }

    @Test
    void breakingIsProtectedAndRemovesWholeWaystonesAndPillars() throws Exception {
        // Bob cannot break Dev's waystone. When Dev breaks the top half, both halves go and an
        // item drops. A survival break of a pillar cell is refused, while a creative break removes
        // the whole pillar and Bob's discovery of it.
        String out = Console.run(dir, "login Dev op", "/minetp give", "place 3 64 3",
                "login Bob", "break 3 65 3", "block 3 64 3",
                "as Dev", "break 3 65 3", "block 3 64 3", "block 3 65 3", "entities",
                "/minetp pillar spawn", "use 0 64 0", "as Bob", "use 0 64 0", "as Dev",
                "break 1 66 1", "block 1 66 1", "gamemode creative", "break 1 66 1", "block 0 64 0", "block -1 69 -1",
                "/minetp pillar spawn", "as Bob", "use 0 64 0");
        has(reply(out, "break 3 65 3", 0), "[Bob | action bar] You do not own this waystone.");
        has(reply(out, "block 3 64 3", 0), "minetp:waystone {");
        has(reply(out, "block 3 64 3", 1), "minecraft:air");
        has(reply(out, "block 3 65 3", 0), "minecraft:air");
        // Breaking the top half drops one waystone item at the lower block's centre.
        has(reply(out, "entities", 0), "item 1 minetp:waystone at 3.5 64.5 3.5");
        // The pillar counts as owned by no player, so even the op Dev cannot break it in survival.
        has(reply(out, "break 1 66 1", 0), "[Dev | action bar] You do not own this waystone.");
        has(reply(out, "block 1 66 1", 0), "minetp:elysian_pillar_cell");
        // Breaking one cell in creative takes out the master and the far corner cell.
        has(reply(out, "block 0 64 0", 0), "minecraft:air");
        has(reply(out, "block -1 69 -1", 0), "minecraft:air");
        // Bob's discovery of the broken pillar is gone: the new pillar on the same spot is new to him
        has(reply(out, "use 0 64 0", 2), "[Bob | action bar] Waystone activated.");
    }
}
