/*
 * Allows travel only to a discovered waystone that the player owns or that is marked global.
 */
package com.belranor.minetp.manager;

/** Centralizes travel authorization. */
public final class WaystoneAccess {
    private WaystoneAccess() {}

    public static boolean canTravel(boolean discovered, boolean owner, boolean global) {
        return discovered && (owner || global);
    }
}
