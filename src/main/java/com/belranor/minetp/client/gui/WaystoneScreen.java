/*
 * Shows the waystone list the server sends, and turns clicks and typing into teleport and edit
 * packets. openFromServer fills rows from the payload's parallel lists. visibleRows filters by
 * destination tab, sorts by name or distance, and caches the result until rowsDirty is set. render
 * and mouseClicked both map screen slots to rows through visibleAt and RowGeom, so drawing and
 * hit-testing line up. Every 40 ticks the screen sends its refreshId to ask for a new list, and
 * global toggles and renames change rows locally as soon as the edit is sent.
 */
package com.belranor.minetp.client.gui;

import com.belranor.minetp.network.OpenWaystonePayload;
import com.belranor.minetp.network.TeleportPayload;
import com.belranor.minetp.network.WaystoneEditPayload;
import com.belranor.minetp.network.WaystoneListPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Waystone list screen. Sort and destination tabs are local view settings; the list
 * itself comes from the server.
 */
public class WaystoneScreen extends Screen {

    /**
     * One waystone entry built from index i of every payload list; key identifies it in teleport
     * and edit packets and in the local updates.
     */
    private record Row(String name, String dim, int distance, boolean owner, boolean global,
                       String key, boolean natural, int cost, boolean indexed) {}

    /** Screen-space geometry for one visible row and its action pills. */
    private final class RowGeom {
        final int x, y, w, pillGx, pillRx;

        /**
         * x and w span the row inside a 10-pixel panel margin, and y steps by ROW_H per slot, so
         * slot 2 sits at top + 16 + 52. With w = 270, R starts 24 pixels before the right end and
         * G 52 before it, leaving a 4-pixel gap between the two pills.
         */
        RowGeom(int screenI) {
            int left = panelLeft();
            int top = panelTop();
            x = left + 10;
            y = top + 16 + screenI * ROW_H;
            w = PANEL_W - 20;
            int right = x + w;            // pill area ends here
            pillGx = right - PILL_W * 2 - 4;
            pillRx = right - PILL_W;
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private int scroll = 0;
    private int destinationTab = 0; // 0 all, 1 mine, 2 global
    private boolean sortByName = false;
    /**
     * cachedRows is the filtered, sorted view; rowsDirty forces visibleRows to rebuild it and is
     * set whenever rows, sort order or tab change.
     */
    private List<Row> cachedRows = List.of();
    private boolean rowsDirty = true;
    private int refreshTicks;
    /**
     * ORing with 1 sets the lowest bit, so the id is never 0, the value openFromServer treats as
     * an unrequested list.
     */
    private final long refreshId = UUID.randomUUID().getLeastSignificantBits() | 1L;
    /** Inline rename field: row key being edited, and its live buffer. */
    private String renameKey = null;
    private String renameBuf = "";

    private static final int ROWS_VISIBLE = 6;
    private static final int ROW_H = 26;
    private static final int PANEL_W = 290;
    private static final int PANEL_H = 166;
    private static final int PILL_W = 24;
    private Button distButton;
    private Button nameButton;
    private Button globalButton;

    public WaystoneScreen() {
        super(Component.translatable("gui.minetp.title"));
    }

    /** Server packet entry: opens or refreshes the list screen. */
    public static void openFromServer(WaystoneListPayload payload) {
        // A nonzero refreshId marks a reply to some screen's periodic request. It is applied only
        // if the open screen carries the same id; otherwise it is dropped, so a late reply never
        // opens a screen or overwrites a different one.
        if (payload.refreshId() != 0L) {
            if (Minecraft.getInstance().screen instanceof WaystoneScreen existing
                    && existing.refreshId == payload.refreshId()) {
                existing.replaceRows(payload);
            }
            return;
        }
        // An already open list screen is refreshed in place.
        if (Minecraft.getInstance().screen instanceof WaystoneScreen existing) {
            existing.replaceRows(payload);
            return;
        }
        // Rows are filled before setScreen, so the first frame already has the list.
        WaystoneScreen screen = new WaystoneScreen();
        screen.replaceRows(payload);
        Minecraft.getInstance().setScreen(screen);
    }

    private void replaceRows(WaystoneListPayload payload) {
        rows.clear();
        // Each list is read at index i up to names().size(), so all lists must be aligned and at
        // least that long.
        for (int i = 0; i < payload.names().size(); i++) {
            rows.add(new Row(
                    payload.names().get(i),
                    payload.dims().get(i),
                    payload.distances().get(i),
                    payload.isOwner().get(i),
                    payload.isGlobal().get(i),
                    payload.keys().get(i),
                    payload.isNatural().get(i),
                    payload.costs().get(i),
                    payload.indexed().get(i)
            ));
        }
        // Keep an active rename only while its row still exists after the refresh.
        if (renameKey != null && rows.stream().noneMatch(r -> r.owner() && r.key().equals(renameKey))) renameKey = null;
        // Marking dirty makes the next visibleRows call re-filter, re-sort and clamp scroll
        // against the new list.
        rowsDirty = true;
    }

    /** Asks the server for a fresh list every 40 ticks. */
    @Override
    public void tick() {
        super.tick();
        // The counter starts at 0, so the first request goes out 40 ticks after opening and then
        // every 40 ticks.
        if (++refreshTicks >= 40) {
            refreshTicks = 0;
            PacketDistributor.sendToServer(new OpenWaystonePayload(refreshId));
        }
    }

    /**
     * Returning false keeps the game running while the list is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    private int panelLeft() { return this.width / 2 - PANEL_W / 2; }
    private int panelTop()  { return this.height / 2 - PANEL_H / 2 - 10; }

    @Override
    protected void init() {
        int x = this.width / 2 - PANEL_W / 2;
        // Uses the same left edge as panelTop's panel but sits 32 pixels higher, so the 18-pixel
        // buttons end 14 pixels above the panel.
        int y = this.height / 2 - PANEL_H / 2 - 42;

        // Each button only changes view state and resets scroll to the top;
        // refreshButtonHighlights then marks the cache dirty so the new filter or sort takes
        // effect on the next draw.
        distButton = Button.builder(Component.translatable("gui.minetp.sort_distance"), b -> {
            this.sortByName = false;
            this.scroll = 0;
            refreshButtonHighlights();
        }).bounds(x, y, 92, 18).build();

        nameButton = Button.builder(Component.translatable("gui.minetp.sort_name"), b -> {
            this.sortByName = true;
            this.scroll = 0;
            refreshButtonHighlights();
        }).bounds(x + 96, y, 80, 18).build();

        globalButton = Button.builder(Component.translatable("gui.minetp.destinations_all"), b -> {
            // Cycles all, mine, global, then back to all.
            this.destinationTab = (destinationTab + 1) % 3;
            this.scroll = 0;
            refreshButtonHighlights();
        }).bounds(x + 180, y, 96, 18).build();

        addRenderableWidget(distButton);
        addRenderableWidget(nameButton);
        addRenderableWidget(globalButton);
        refreshButtonHighlights();
    }

    private void refreshButtonHighlights() {
        rowsDirty = true;
        // §e and §7 are the yellow and grey formatting codes, so the active sort is yellow, and
        // the destination button is yellow on every tab except all.
        String active = "§e";
        String inactive = "§7";
        if (distButton != null) distButton.setMessage(Component.literal((sortByName ? inactive : active) + Component.translatable("gui.minetp.sort_distance").getString()));
        if (nameButton != null) nameButton.setMessage(Component.literal((sortByName ? active : inactive) + Component.translatable("gui.minetp.sort_name").getString()));
        if (globalButton != null) {
            String key = destinationTab == 1 ? "gui.minetp.destinations_mine" : (destinationTab == 2 ? "gui.minetp.destinations_global" : "gui.minetp.destinations_all");
            globalButton.setMessage(Component.literal((destinationTab == 0 ? inactive : active) + Component.translatable(key).getString()));
        }
    }

    private List<Row> visibleRows() {
        if (!rowsDirty) return cachedRows;
        List<Row> out = new ArrayList<>();
        for (Row r : rows) {
            // The mine tab keeps only owned rows; the global tab keeps global rows the player does
            // not own, so the player's own global waystones appear only under mine and all.
            if (destinationTab == 1 && !r.owner()) continue;
            if (destinationTab == 2 && (r.owner() || !r.global())) continue;
            out.add(r);
        }
        if (sortByName) out.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
        else out.sort((a, b) -> Integer.compare(a.distance(), b.distance()));
        cachedRows = List.copyOf(out);
        rowsDirty = false;
        // Clamps scroll when the list shrinks: with scroll at 4 and a filter leaving 7 rows,
        // scroll becomes min(4, 1) = 1.
        scroll = Math.min(scroll, Math.max(0, cachedRows.size() - ROWS_VISIBLE));
        return cachedRows;
    }

    /**
     * Maps screen slot i to the visible row at scroll + i, or null past the end, which ends the
     * render and click loops.
     */
    private Row visibleAt(int screenI) {
        List<Row> vis = visibleRows();
        int idx = scroll + screenI;
        return idx >= 0 && idx < vis.size() ? vis.get(idx) : null;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        if (renameKey != null) return true; // typing mode keeps the wheel away
        int maxScroll = Math.max(0, visibleRows().size() - ROWS_VISIBLE);
        // signum turns any wheel delta into one row per event, and wheel up (positive dy) moves
        // back toward the top; the result is clamped to 0..maxScroll.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(dy)));
        return true;
    }

    @Override
    public void render(GuiGraphics gui, int mx, int my, float pt) {
        renderBackground(gui, mx, my, pt);
        int cx = this.width / 2;
        int left = panelLeft(), top = panelTop();

        gui.drawCenteredString(font, this.title, cx, top - 58, 0xFFFFFF);

        // Panel: dark border, body and header rule.
        gui.fill(left - 2, top - 2, left + PANEL_W + 2, top + PANEL_H + 2, 0xFF0E0E10);
        gui.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF2A2A2E);
        int headerX = left + 10;
        gui.drawString(font, Component.translatable("gui.minetp.col_name"), headerX, top + 2, 0x9A9A9A);
        gui.drawString(font, Component.translatable("gui.minetp.col_info"), left + PANEL_W - 130, top + 2, 0x9A9A9A);
        gui.fill(left + 6, top + 12, left + PANEL_W - 6, top + 13, 0xFF444444);

        for (int i = 0; i < ROWS_VISIBLE; i++) {
            Row r = visibleAt(i);
            if (r == null) break;
            RowGeom g = new RowGeom(i);
            drawRow(gui, g, r, mx, my);
        }

        // The global tab gets its own empty message because it hides the player's own waystones.
        if (visibleRows().isEmpty()) {
            gui.drawCenteredString(font, Component.translatable(destinationTab == 2 ? "gui.minetp.empty_global" : "gui.minetp.empty"), cx, top + PANEL_H / 2, 0xAAAAAA);
        }

        int visCount = visibleRows().size();
        if (visCount > ROWS_VISIBLE) {
            int barX = left + PANEL_W - 1;
            int trackY = top + 16, trackH = 144;
            float ratio = (float) ROWS_VISIBLE / visCount;
            // The thumb is the track scaled by the visible fraction, at least 10 pixels. With 12
            // rows the ratio is 0.5, so barH is 72 and maxScroll 6; at scroll 3 the offset is 3/6
            // * (144 - 72) = 36.
            int barH = Math.max(10, (int) (trackH * ratio));
            int maxScroll = visCount - ROWS_VISIBLE;
            int barOff = maxScroll == 0 ? 0 : (int) ((float) scroll / maxScroll * (trackH - barH));
            gui.fill(barX, trackY, barX + 2, trackY + trackH, 0xFF202020);
            gui.fill(barX, trackY + barOff, barX + 2, trackY + barOff + barH, 0xFFB0B0B0);
        }

        // Rename bar replaces the footer while a name is being typed.
        if (renameKey != null) {
            int fx = cx - PANEL_W / 2;
            int fy = top + PANEL_H + 12;
            gui.fill(fx - 2, fy - 2, fx + PANEL_W + 4, fy + 20, 0xFF111111);
            gui.fill(fx, fy, fx + PANEL_W, fy + 16, 0xFF000000);
            gui.drawString(font, Component.translatable("gui.minetp.rename_prompt", renameBuf + "_"), fx + 4, fy + 4, 0xFFFFFF);
            gui.drawCenteredString(font, Component.translatable("gui.minetp.rename_hint"), cx, fy + 22, 0x777777);
        } else {
            gui.drawCenteredString(font, Component.translatable("gui.minetp.footer"), cx, top + PANEL_H + 12, 0x777777);
        }

        // Widgets are drawn last so the buttons sit on top of the panel fills.
        for (Renderable r : this.renderables) r.render(gui, mx, my, pt);
    }

    private void drawRow(GuiGraphics gui, RowGeom g, Row r, int mx, int my) {
        // Row hover stops 52 pixels short of the right end, so hovering the pill area never also
        // highlights the row.
        boolean hover = hit(g.x, g.y, g.w - 2 * PILL_W - 4, mx, my);
        gui.fill(g.x, g.y, g.x + g.w, g.y + ROW_H - 2, hover ? 0xFF4A4A50 : 0xFF34343A);
        gui.fill(g.pillGx - 2, g.y, g.x + g.w, g.y + ROW_H - 2, 0xFF2E2E34);
        // Unindexed rows get a [?] marker instead of the classification prefix, and an empty name
        // is shown as Waystone.
        String mark = r.indexed() ? WaystoneStyle.prefix(r.natural(), r.global()) : "§6[?] ";
        String name = r.name().isEmpty() ? "Waystone" : r.name();
        int infoLeft = g.pillGx - 4;
        String dimLabel = Component.translatable(shortDim(r.dim())).getString();
        String distanceLabel = distText(r.distance());
        // Name budget is the space left of the info column, minus both labels and an 18-pixel
        // margin, never below 8. With infoLeft - g.x = 214 and labels 50 and 30 pixels wide, that
        // leaves 116; longer names are cut and end in an ellipsis.
        int nameLimit = Math.max(8, infoLeft - g.x - 18 - font.width(dimLabel) - font.width(distanceLabel));
        int markW = font.width(mark);
        if (markW + font.width(name) > nameLimit) {
            name = font.plainSubstrByWidth(name, Math.max(8, nameLimit - markW - 4)) + "…";
        }
        gui.drawString(font, mark + name, g.x + 4, g.y + 2, 0xFFFFFF);

        Component costLabel = r.cost() == 0
                ? Component.translatable("gui.minetp.cost_free")
                : Component.translatable("gui.minetp.cost_levels", r.cost());
        gui.drawString(font, costLabel, g.x + 4, g.y + 13, r.cost() == 0 ? 0x7ECB7E : 0xFFD966);

        // Dimension + distance, right-aligned to the pill area boundary.
        int rightEdge = g.pillGx - 6;
        int distX = rightEdge - font.width(distanceLabel);
        int dimX = distX - font.width(dimLabel) - 8;
        // Dimension and distance are skipped together when the dimension label would start left of
        // the row's text inset, as with a long unrecognised dimension id.
        if (dimX >= g.x + 4) {
            gui.drawString(font, dimLabel, dimX, g.y + 6, dimColor(r.dim()));
            gui.drawString(font, distanceLabel, distX, g.y + 6, 0xC8C8C8);
        }

        // Action pills for own waystones: G toggles global visibility, R renames.
        if (r.owner()) {
            drawPill(gui, g.pillGx, g.y, PILL_W, mx, my, r.global() ? "§eG" : "§bG");
            drawPill(gui, g.pillRx, g.y, PILL_W, mx, my, "§bR");
        }
    }

    private void drawPill(GuiGraphics gui, int x, int y, int w, int mx, int my, String label) {
        boolean hov = hit(x, y, w, mx, my);
        gui.fill(x, y, x + w, y + ROW_H - 2, hov ? 0xFF6A6A72 : 0xFF484850);
        gui.drawCenteredString(font, label, x + w / 2, y + 6, 0xFFFFFF);
    }

    private static boolean hit(int x, int y, int w, double mx, double my) {
        return mx >= x && mx <= x + w && my >= y && my <= y + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (renameKey != null) {
            renameKey = null; // any click cancels the rename
            return true;
        }
        for (int i = 0; i < ROWS_VISIBLE; i++) {
            Row r = visibleAt(i);
            if (r == null) break;
            RowGeom g = new RowGeom(i);
            // Pills are tested before the row body because the body rectangle covers the pill area
            // too; on rows the player does not own, a click there counts as a body click.
            if (r.owner() && hit(g.pillGx, g.y, PILL_W, mx, my)) {
                toggleGlobal(r);
                return true;
            }
            if (r.owner() && hit(g.pillRx, g.y, PILL_W, mx, my)) {
                startRename(r);
                return true;
            }
            if (mx >= g.x && mx <= g.x + g.w && my >= g.y && my <= g.y + ROW_H - 2) {
                // Left click teleports and closes the screen; right click toggles global only on
                // own rows, and any other button on a row is consumed without effect.
                if (button == 0) {
                    PacketDistributor.sendToServer(new TeleportPayload(r.key()));
                    onClose();
                } else if (button == 1 && r.owner()) {
                    toggleGlobal(r); // right-click is the fast toggle shortcut
                }
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    /**
     * Sends global or unglobal based on the current flag, then flips the flag on every row with
     * that key without waiting for the server; the next refresh replaces it with the server's
     * state.
     */
    private void toggleGlobal(Row target) {
        rowsDirty = true;
        PacketDistributor.sendToServer(
                new WaystoneEditPayload(target.global() ? "unglobal" : "global", target.key(), ""));
        rows.replaceAll(r -> r.key().equals(target.key())
                ? new Row(r.name(), r.dim(), r.distance(), r.owner(), !r.global(), r.key(), r.natural(), r.cost(), r.indexed())
                : r);
    }

    /**
     * The buffer starts with the current name, so typing appends to it and backspace trims it.
     */
    private void startRename(Row r) {
        renameKey = r.key();
        renameBuf = r.name();
    }

    // Typing mode captures characters directly, so list shortcuts can't fire mid-rename.
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (renameKey != null) {
            // Accepts only letters, digits, space, hyphen and apostrophe, up to 40 characters and
            // 240 pixels of text; anything else is swallowed while rename mode is on.
            if ((Character.isLetterOrDigit(codePoint) || codePoint == ' ' || codePoint == '-' || codePoint == '\'')
                    && renameBuf.length() < 40 && font.width(renameBuf + codePoint) <= PANEL_W - 50) {
                renameBuf = renameBuf + codePoint;
            }
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (renameKey != null) {
            if (keyCode == 257 || keyCode == 335) { // enter / numpad enter
                // A blank or all-space name sends nothing and just leaves rename mode.
                String trimmed = renameBuf.trim();
                if (!trimmed.isEmpty()) {
                    rowsDirty = true;
                    PacketDistributor.sendToServer(
                            new WaystoneEditPayload("rename", renameKey, trimmed));
                    // The lambda reads renameKey, so the key may only be cleared after this update
                    // has run.
                    rows.replaceAll(r -> r.key().equals(renameKey)
                            ? new Row(trimmed, r.dim(), r.distance(), r.owner(), r.global(), r.key(), r.natural(), r.cost(), r.indexed())
                            : r);
                }
                renameKey = null;
                return true;
            }
            if (keyCode == 259) { // backspace
                if (!renameBuf.isEmpty()) renameBuf = renameBuf.substring(0, renameBuf.length() - 1);
                return true;
            }
            if (keyCode == 256) { // escape aborts the rename, not the screen
                renameKey = null;
                return true;
            }
            return true; // swallow everything else while typing
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Returns a translation key for the end, nether and overworld and the raw id otherwise;
     * translating an unknown key shows the key text itself. The end and nether match by suffix, so
     * any namespace qualifies.
     */
    private static String shortDim(String dim) {
        if (dim.endsWith("the_end")) return "gui.minetp.dim_end";
        if (dim.endsWith("the_nether")) return "gui.minetp.dim_nether";
        if (dim.equals("minecraft:overworld")) return "gui.minetp.dim_overworld";
        return dim;
    }

    private static int dimColor(String dim) {
        if (dim.endsWith("the_end")) return 0xE0B0FF;
        if (dim.endsWith("the_nether")) return 0xFF6B6B;
        return 0x7ECB7E;
    }

    private static String distText(int dist) {
        // Integer.MAX_VALUE means no distance and is shown as a dash. From 1000 upward the value
        // is in kilometres with one decimal, so 2345 gives 2.3km, using the default locale's
        // decimal separator.
        if (dist == Integer.MAX_VALUE) return "—";
        if (dist < 1000) return dist + "m";
        return String.format("%.1fkm", dist / 1000.0);
    }
}
