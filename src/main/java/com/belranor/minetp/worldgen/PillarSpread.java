package com.belranor.minetp.worldgen;

/**
 * Spread of pillar anchors over a grid of spacing cells, in pure Java without Minecraft
 * dependencies.
 *
 * <p>The world is divided into square cells of {@code effectiveSpacing} chunks. In each cell
 * exactly one chunk is the anchor chunk, chosen by a hash of the world seed and the cell
 * coordinates within the first {@code freedom} chunks of the cell on each axis. The result
 * depends only on seed and position, never on chunk loading order.</p>
 *
 * <p>Cells use {@code Math.floorDiv} and offsets use {@code Math.floorMod}, so negative
 * coordinates behave like positive ones.</p>
 */
public final class PillarSpread {

    /** Smallest in-chunk coordinate a pillar may be placed at, relative to the chunk origin. */
    public static final int IN_CHUNK_MIN = 1;

    /** Largest in-chunk coordinate a pillar may be placed at, relative to the chunk origin. */
    public static final int IN_CHUNK_MAX = 16 - IN_CHUNK_MIN * 2;

    /** Maximum difference of in-chunk positions between two pillars. */
    public static final int IN_CHUNK_SLACK = IN_CHUNK_MAX - IN_CHUNK_MIN;

    /** Salt mixed into the anchor hash. */
    private static final int SALT = 0xE17C0DE;

    private PillarSpread() {}

    /**
     * Chunk separation needed so that the configured minimum block distance holds despite the
     * in-chunk position; at least one chunk.
     */
    public static int separationChunks(int minDistanceBlocks) {
        // Example: 100 blocks gives 100 + 13 = 113, then floorDiv(128, 16) = 8 chunks.
        if (minDistanceBlocks <= 0) return 1;
        // Adding the slack of 13 covers two pillars sitting at opposite in-chunk extremes.
        int guaranteedMinBlocks = minDistanceBlocks + IN_CHUNK_SLACK;
        return Math.max(1, Math.floorDiv(guaranteedMinBlocks + 15, 16));
    }

    /**
     * The spacing cell size actually used: the configured spacing (at least 1), raised to the
     * required separation if that is larger.
     */
    public static int effectiveSpacing(int configuredSpacingChunks, int separationChunks) {
        // Example: spacing 4 with separation 8 gives 8. The separation always wins over a smaller
        // configured spacing.
        return Math.max(separationChunks, Math.max(1, configuredSpacingChunks));
    }

    /**
     * The number of chunks per axis the anchor may be offset within its cell; at least 1.
     */
    public static int anchorFreedom(int effectiveSpacing, int separationChunks) {
        // Example: spacing 12 with separation 8 gives freedom 5. Spacing 8 with separation 8 gives
        // freedom 1, which pins the anchor to the cell corner.
        return Math.max(1, effectiveSpacing - separationChunks + 1);
    }

    /**
     * The minimum block distance between pillars of adjacent cells for the given cell size
     * and separation.
     */
    public static int guaranteedMinDistanceBlocks(int effectiveSpacing, int separationChunks) {
        int freedom = anchorFreedom(effectiveSpacing, separationChunks);
        // Because effective is at least separation, this equals separationChunks. For example, 8
        // chunks gives 128 - 13 = 115 blocks.
        int chunks = effectiveSpacing - (freedom - 1);
        return chunks * 16 - IN_CHUNK_SLACK;
    }

    /** The average pillar spacing in blocks. */
    public static int averageDistanceBlocks(int effectiveSpacing) {
        return effectiveSpacing * 16;
    }

    /**
     * The anchor chunk for the spacing cell containing {@code chunkX}/{@code chunkZ};
     * always within {@code freedom-1} chunks of the cell's corner.
     *
     * @return {x, z} chunk coordinates of the anchor.
     */
    public static int[] anchorChunk(long worldSeed, int chunkX, int chunkZ, int effectiveSpacing, int freedom) {
        // floorDiv puts chunk -1 with spacing 8 in cell -1, not cell 0.
        int cellX = Math.floorDiv(chunkX, effectiveSpacing);
        int cellZ = Math.floorDiv(chunkZ, effectiveSpacing);
        long h = worldSeed;
        // cellX is widened to long before multiplying, so the product wraps in 64 bits instead of
        // 32.
        h ^= cellX * 0x9E3779B97F4A7C15L;
        h ^= cellZ * 0xBF58476D1CE4E5B9L;
        h ^= SALT;
        h = h * (h + 0x9E3779B97F4A7C15L);
        // The product is always even, so fold the high bits in before the offsets are taken.
        h ^= h >>> 32;
        // floorMod: `%` keeps the dividend's sign, and a negative offset would move the
        // anchor outside its own cell.
        int ax = Math.floorMod(h, freedom);
        // The shift makes the z offset use different bits than the x offset, so anchors do not
        // only fall on the cell diagonal.
        int az = Math.floorMod(h >> 16, freedom);
        // Each offset is within 0 to freedom - 1, and freedom never exceeds effectiveSpacing, so
        // the anchor always stays inside its own cell.
        return new int[]{cellX * effectiveSpacing + ax, cellZ * effectiveSpacing + az};
    }

    /** Whether this chunk is the anchor (the pillar's chunk) of its spacing cell. */
    public static boolean isAnchorChunk(long worldSeed, int chunkX, int chunkZ, int effectiveSpacing, int freedom) {
        // Exactly one chunk per cell returns true for a given seed.
        int[] anchor = anchorChunk(worldSeed, chunkX, chunkZ, effectiveSpacing, freedom);
        return anchor[0] == chunkX && anchor[1] == chunkZ;
    }
}
