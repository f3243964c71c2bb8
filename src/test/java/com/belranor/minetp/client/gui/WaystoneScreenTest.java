/*
 * Opens WaystoneScreen headlessly through WaystoneScreen.openFromServer and renders it into a
 * GuiGraphics whose drawn text lines are then read back. open turns per-row arrays into a
 * WaystoneListPayload; shown renders once and keeps only the names of lines matching ROW, in
 * drawing order. Clicks and scrolls go through the screen's own mouse handlers at fixed pixel
 * positions, so the tests depend on the screen's header layout and check its tabs, sort order and
 * scroll clamping.
 */
package com.belranor.minetp.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belranor.minetp.network.WaystoneListPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WaystoneScreenTest {
    /**
     * A list row is drawn as two comma-separated integers, a section sign with one following
     * character, a one-character tag in brackets, and then the name, which is the captured group.
     */
    private static final Pattern ROW = Pattern.compile("\\d+,\\d+ §.\\[.] (.*)");
    /**
     * BUTTON_Y is the row of the header controls; the three x values hit the distance-sort button,
     * the name-sort button and the tab button.
     */
    private static final int BUTTON_Y = 64, DISTANCE_X = 221, NAME_X = 311, TAB_X = 403;

    /**
     * Minecraft.getInstance() is shared by every test, so clearing the screen first means open
     * reads back the screen this test opened.
     */
    @BeforeEach
    void noScreenOpen() {
        Minecraft.getInstance().setScreen(null);
    }

    /** Opens the list with rows {name, distance, owner, global}. */
    static WaystoneScreen open(Object[]... rows) {
        // Each row array is {name, distance, owner, global}; a value of another type fails its
        // cast with a ClassCastException.
        List<String> names = new ArrayList<>();
        List<Integer> distances = new ArrayList<>();
        List<Boolean> owner = new ArrayList<>(), global = new ArrayList<>();
        for (Object[] r : rows) {
            names.add((String) r[0]);
            distances.add((Integer) r[1]);
            owner.add((Boolean) r[2]);
            global.add((Boolean) r[3]);
        }
        int n = rows.length;
        // Only names, distances, owner and global vary per row; every other list gets the same
        // constant per row and the names list is passed a second time.
        WaystoneScreen.openFromServer(new WaystoneListPayload(names, Collections.nCopies(n, "x:y"), distances, owner,
                global, names, Collections.nCopies(n, false), Collections.nCopies(n, 0), Collections.nCopies(n, true), 0L));
        return (WaystoneScreen) Minecraft.getInstance().screen;
    }

    static List<String> shown(WaystoneScreen screen) {
        GuiGraphics graphics = new GuiGraphics();
        // A mouse position of -1,-1 keeps the pointer off every row and button while rendering.
        screen.render(graphics, -1, -1, 0);
        List<String> names = new ArrayList<>();
        for (String line : graphics.drawn) {
            Matcher m = ROW.matcher(line);
            // Headers, buttons and other text fail the pattern and are dropped, so only row names
            // are returned.
            if (m.matches()) names.add(m.group(1));
        }
        return names;
    }

    @Test
    void tabsFilterAllMineAndOthersGlobal() {
        WaystoneScreen screen = open(new Object[]{"Mine", 1, true, false}, new Object[]{"MineG", 2, true, true},
                new Object[]{"Theirs", 3, false, true}, new Object[]{"Hidden", 4, false, false});
        assertEquals(List.of("Mine", "MineG", "Theirs", "Hidden"), shown(screen));
        // Each click on the tab button moves to the next tab: all, then own waystones, then other
        // players' global ones, and then back to all.
        screen.mouseClicked(TAB_X, BUTTON_Y, 0);
        assertEquals(List.of("Mine", "MineG"), shown(screen));
        screen.mouseClicked(TAB_X, BUTTON_Y, 0);
        // Hidden is neither owned nor global, so it is listed only on the all tab.
        assertEquals(List.of("Theirs"), shown(screen));
        screen.mouseClicked(TAB_X, BUTTON_Y, 0);
        assertEquals(4, shown(screen).size());
    }

    @Test
    void sortsByDistanceOrByNameIgnoringCase() {
        WaystoneScreen screen = open(new Object[]{"alpha", 3, false, true}, new Object[]{"Bravo", 1, false, true},
                new Object[]{"charlie", 2, false, true});
        // The default order is by distance ascending: Bravo at 1, charlie at 2, alpha at 3.
        assertEquals(List.of("Bravo", "charlie", "alpha"), shown(screen));
        screen.mouseClicked(NAME_X, BUTTON_Y, 0);
        // The name sort puts alpha first; a case-sensitive comparison would have put the
        // capitalised Bravo ahead of it.
        assertEquals(List.of("alpha", "Bravo", "charlie"), shown(screen));
        screen.mouseClicked(DISTANCE_X, BUTTON_Y, 0);
        assertEquals(List.of("Bravo", "charlie", "alpha"), shown(screen));
    }

    @Test
    void scrollIsClampedToTheList() {
        Object[][] rows = new Object[8][];
        for (int i = 0; i < 8; i++) rows[i] = new Object[]{"r" + i, i, false, true};
        WaystoneScreen screen = open(rows);
        // Six rows are visible, so with 8 rows the offset stops at 2; five scroll steps of -1 move
        // down and end there.
        for (int i = 0; i < 5; i++) screen.mouseScrolled(0, 0, 0, -1);
        assertEquals(List.of("r2", "r3", "r4", "r5", "r6", "r7"), shown(screen));
        // The reopened list is read through the screen already held, which now shows 7 rows, so
        // its offset of 2 is clamped to 7 - 6 = 1.
        open(java.util.Arrays.copyOf(rows, 7));
        assertEquals(List.of("r1", "r2", "r3", "r4", "r5", "r6"), shown(screen));
        // Three upward steps from offset 1 stop at 0 instead of going negative.
        for (int i = 0; i < 3; i++) screen.mouseScrolled(0, 0, 0, 1);
        assertEquals("r0", shown(screen).get(0));
    }
}
