/*
 * Checks all eight combinations of the three travel conditions against WaystoneAccess.canTravel.
 */
package com.belranor.minetp.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WaystoneAccessTest {
    @Test
    void travelNeedsDiscoveryAndOwnershipOrGlobal() {
        for (int bits = 0; bits < 8; bits++) {
            // Bit 4 is discovered, bit 2 is owner and bit 1 is global, so only 5, 6 and 7 are
            // discovered waystones that are global, owned, or both.
            boolean discovered = (bits & 4) != 0, owner = (bits & 2) != 0, global = (bits & 1) != 0;
            assertEquals(bits == 5 || bits == 6 || bits == 7, WaystoneAccess.canTravel(discovered, owner, global), "case " + bits);
        }
    }
}
