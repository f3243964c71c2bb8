package com.belranor.minetp.client.gui;

/** Shared visual labels for waystone classification. */
public final class WaystoneStyle {

    private WaystoneStyle() {
    }

    /**
     * Natural takes precedence over global. The trailing space separates the mark from the name.
     */
    public static String prefix(boolean natural, boolean global) {
        if (natural) return "§d[N] ";
        return global ? "§e[G] " : "§b[P] ";
    }
}
