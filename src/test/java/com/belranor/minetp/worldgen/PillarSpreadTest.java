/*
 * Pins down the chunk arithmetic of PillarSpread with worked values: the separation for a given
 * slack, the effective spacing, the anchor freedom, and the anchor chunk picked for each grid
 * cell. An anchor may depend only on the seed and the cell. It must lie within the first freedom
 * chunks of its cell on both axes, negative coordinates included, and it must be the only chunk in
 * that cell that isAnchorChunk accepts.
 */
package com.belranor.minetp.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PillarSpreadTest {
    @Test
    void separationCoversTheInChunkSlackAndIsAtLeastOneChunk() {
        // Slack 0 and slack 3 both give one chunk, slack 4 gives two, and slack 100 gives eight.
        assertEquals(1, PillarSpread.separationChunks(0));
        assertEquals(1, PillarSpread.separationChunks(3));
        assertEquals(2, PillarSpread.separationChunks(4));
        assertEquals(8, PillarSpread.separationChunks(100));
    }

    @Test
    void effectiveSpacingAndFreedom() {
        assertEquals(8, PillarSpread.effectiveSpacing(4, 8));
        assertEquals(12, PillarSpread.effectiveSpacing(12, 8));
        assertEquals(1, PillarSpread.effectiveSpacing(0, 1));
        // These cases fit spacing minus the second argument plus one: 12 - 8 + 1 = 5 and 8 - 8 + 1
        // = 1.
        assertEquals(5, PillarSpread.anchorFreedom(12, 8));
        assertEquals(1, PillarSpread.anchorFreedom(8, 8));
    }

    @Test
    void anchorIsDeterministicAndUniquePerCellAlsoForNegativeChunks() {
        int spacing = 5, freedom = 3;
        // With spacing 5, floorDiv puts -1 and -5 in cell -1, and -7 and -6 in cell -2, so both
        // chunks must give the same anchor. Truncating division would put -1 in cell 0 and split
        // them.
        assertArrayEquals(PillarSpread.anchorChunk(42L, -1, -7, spacing, freedom),
                PillarSpread.anchorChunk(42L, -5, -6, spacing, freedom));
        // Chunks -10 to 9 with spacing 5 fall in cells -2 to 1, so adding 2 maps each cell onto an
        // index from 0 to 3.
        int[][] anchors = new int[4][4];
        for (int x = -10; x < 10; x++) {
            for (int z = -10; z < 10; z++) {
                int[] a = PillarSpread.anchorChunk(42L, x, z, spacing, freedom);
                int cornerX = Math.floorDiv(x, spacing) * spacing, cornerZ = Math.floorDiv(z, spacing) * spacing;
                assertTrue(a[0] >= cornerX && a[0] < cornerX + freedom, x + "," + z);
                assertTrue(a[1] >= cornerZ && a[1] < cornerZ + freedom, x + "," + z);
                if (PillarSpread.isAnchorChunk(42L, x, z, spacing, freedom)) {
                    anchors[Math.floorDiv(x, spacing) + 2][Math.floorDiv(z, spacing) + 2]++;
                }
            }
        }
        for (int[] row : anchors) assertArrayEquals(new int[]{1, 1, 1, 1}, row);
    }

    @Test
    void anEvenFreedomStillGivesOddOffsetsOnBothAxes() {
        boolean oddX = false, oddZ = false;
        for (int cell = 0; cell < 64; cell++) {
            // Stepping by 3 with spacing 3 puts each chunk on a cell corner, so a[0] % 3 is the
            // offset itself, and with freedom 2 it is 0 or 1. Across 64 cells an offset of 1 must
            // turn up at least once on each axis.
            int[] a = PillarSpread.anchorChunk(42L, cell * 3, cell * 5, 3, 2);
            oddX |= a[0] % 3 == 1;
            oddZ |= a[1] % 3 == 1;
        }
        assertTrue(oddX && oddZ);
    }
}
