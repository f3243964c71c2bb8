/*
 * Checks VillagePillarRules. It tests the format of the village key, and that candidate offsets
 * repeat for the same arguments and change when the last argument changes. There must be 196
 * offsets, each from 1 to 14 on both axes. It also tests which block states count as natural
 * ground and which as usable cells of a volume.
 */
package com.belranor.minetp.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class VillagePillarRulesTest {
    @Test
    void villageKeyIsStable() {
        // The expected key is the dimension string, a bar, then the two numbers joined by a comma,
        // with the minus sign kept.
        assertEquals("minecraft:overworld|-3,7", VillagePillarRules.villageKey("minecraft:overworld", -3, 7));
    }

    @Test
    void candidateOffsetsAreDeterministicInsideTheChunkAndVaryByChunk() {
        int[][] offsets = VillagePillarRules.candidateOffsets(42L, 1, 2, 3, 4);
        assertTrue(Arrays.deepEquals(offsets, VillagePillarRules.candidateOffsets(42L, 1, 2, 3, 4)));
        assertFalse(Arrays.deepEquals(offsets, VillagePillarRules.candidateOffsets(42L, 1, 2, 3, 5)));
        // 14 * 14 = 196 entries, and each must keep off 0 and 15, the outer ring of a 16-wide
        // chunk. Only the count and the range are checked, not whether entries repeat.
        assertEquals(14 * 14, offsets.length);
        for (int[] o : offsets) assertTrue(o[0] >= 1 && o[0] <= 14 && o[1] >= 1 && o[1] <= 14, Arrays.toString(o));
    }

    @Test
    void groundAndUsableVolumeCells() {
        for (Block b : new Block[]{Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.SAND, Blocks.STONE})
            assertTrue(VillagePillarRules.isNaturalGround(b.defaultBlockState()), () -> b.defaultBlockState().toString());
        for (Block b : new Block[]{Blocks.OAK_PLANKS, Blocks.OAK_LOG, Blocks.OAK_LEAVES, Blocks.WATER})
            assertFalse(VillagePillarRules.isNaturalGround(b.defaultBlockState()), () -> b.defaultBlockState().toString());
        for (Block b : new Block[]{Blocks.AIR, Blocks.SHORT_GRASS, Blocks.SNOW})
            assertTrue(VillagePillarRules.isVolumeCellUsable(b.defaultBlockState()), () -> b.defaultBlockState().toString());
        // Water fails both tests: it is neither natural ground nor a usable cell.
        for (Block b : new Block[]{Blocks.WATER, Blocks.OAK_PLANKS})
            assertFalse(VillagePillarRules.isVolumeCellUsable(b.defaultBlockState()), () -> b.defaultBlockState().toString());
    }
}
