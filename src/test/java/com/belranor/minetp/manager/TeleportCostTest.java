/*
 * Tests TeleportCost.levels(free, sameDimension, squaredDistance): free mode costs nothing, and a
 * jump to another dimension costs a flat 5.
 */
package com.belranor.minetp.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TeleportCostTest {
    @Test
    void freeModeAndOtherDimension() {
        assertEquals(0, TeleportCost.levels(true, false, 1e12));
        assertEquals(5, TeleportCost.levels(false, false, 0));
    }

    @Test
    void eachDistanceBandEndsAtItsSquaredThreshold() {
        // The limits are 128, 1000, 2000 and 3000 squared; each limit still falls in the cheaper
        // band, so 16,384 costs 0 and 16,385 costs 1, and past 9,000,000 the cost is 5.
        double[] limits = {16_384, 1_000_000, 4_000_000, 9_000_000};
        int[] costs = {0, 1, 2, 3, 5};
        for (int i = 0; i < limits.length; i++) {
            assertEquals(costs[i], TeleportCost.levels(false, true, limits[i]));
            assertEquals(costs[i + 1], TeleportCost.levels(false, true, limits[i] + 1));
        }
    }
}
