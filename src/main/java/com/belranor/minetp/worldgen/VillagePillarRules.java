package com.belranor.minetp.worldgen;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rules for the Elysian Pillar placed near a village: the key a village is recorded under, the in-chunk spots
 * tried for the pillar, and which blocks count as ground or as space the pillar may clear.
 */
public final class VillagePillarRules {

    private VillagePillarRules() {}

    /** The key of the village whose start chunk is chunkX/chunkZ in the dimension. */
    public static String villageKey(String dimension, int chunkX, int chunkZ) {
        return dimension + "|" + chunkX + "," + chunkZ;
    }

    /**
     * Every in-chunk {x, z} offset from IN_CHUNK_MIN to IN_CHUNK_MAX, so the 3x3 footprint stays inside the chunk,
     * in an order shuffled by a hash of the seed, the village and the chunk. It depends only on those, never on
     * chunk loading order.
     */
    public static int[][] candidateOffsets(long seed, int villageChunkX, int villageChunkZ, int chunkX, int chunkZ) {
        int span = PillarSpread.IN_CHUNK_MAX - PillarSpread.IN_CHUNK_MIN + 1;
        int[][] offsets = new int[span * span][];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = new int[]{PillarSpread.IN_CHUNK_MIN + i / span, PillarSpread.IN_CHUNK_MIN + i % span};
        }
        long h = seed;
        h ^= villageChunkX * 0x9E3779B97F4A7C15L;
        h ^= villageChunkZ * 0xBF58476D1CE4E5B9L;
        h ^= chunkX * 0x94D049BB133111EBL;
        h ^= chunkZ * 0xD6E8FEB86659FD93L;
        Collections.shuffle(Arrays.asList(offsets), new Random(h));
        return offsets;
    }

    /** Terrain: the dirt, sand and overworld stone families and snow blocks. Buildings, paths, logs, leaves and fluid are none of these. */
    public static boolean isNaturalGround(BlockState state) {
        return state.getFluidState().isEmpty()
                && (state.is(BlockTags.DIRT) || state.is(BlockTags.SAND)
                || state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(Blocks.SNOW_BLOCK));
    }

    /** Air, or what placing a block would replace (plants, snow layers), as long as it holds no fluid. */
    public static boolean isVolumeCellUsable(BlockState state) {
        return state.isAir() || (state.canBeReplaced() && state.getFluidState().isEmpty());
    }
}
