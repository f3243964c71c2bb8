package com.belranor.minetp.worldgen;

import com.belranor.minetp.block.PillarLayout;
import com.belranor.minetp.config.MineTPConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * The Elysian Pillar worldgen feature. Per-dimension spacing (0 or less = disabled) and
 * {@link MineTPConfig#pillarMinDistance} decide, via {@link PillarSpread}, which chunks are
 * anchor chunks; the pillar is placed only if the full 3x3x6 footprint rests on sturdy ground
 * and is free of fluid and solid blocks.
 */
public class ElysianPillarFeature extends Feature<NoneFeatureConfiguration> {

    public ElysianPillarFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        ResourceKey<Level> dim = level.getLevel().dimension();
        int spacing;
        if (dim == Level.OVERWORLD) spacing = MineTPConfig.pillarSpacingOverworld;
        else if (dim == Level.NETHER) spacing = MineTPConfig.pillarSpacingNether;
        else if (dim == Level.END) spacing = MineTPConfig.pillarSpacingEnd;
        else return false;
        // Spacing 0 or below disables pillars in that dimension. Other dimensions never get
        // pillars.
        if (spacing <= 0) return false;

        BlockPos origin = context.origin();
        // An arithmetic shift floors, so block -1 maps to chunk -1, not chunk 0.
        int chunkX = origin.getX() >> 4;
        int chunkZ = origin.getZ() >> 4;

        // The effective spacing is never below the separation required by pillarMinDistance,
        // and the anchor freedom limits how far the anchor may move within its cell.
        int separation = PillarSpread.separationChunks(MineTPConfig.pillarMinDistance);
        int effective = PillarSpread.effectiveSpacing(spacing, separation);
        int freedom = PillarSpread.anchorFreedom(effective, separation);

        // Anchor selection depends only on the world seed and chunk position.
        if (!PillarSpread.isAnchorChunk(level.getSeed(), chunkX, chunkZ, effective, freedom)) {
            return false;
        }

        RandomSource random = context.random();
        // span is 14, so x and z land on in-chunk offsets 1 to 14. With the ±1 footprint, the
        // pillar stays within offsets 0 to 15 of the anchor chunk.
        int span = 16 - 2 * PillarSpread.IN_CHUNK_MIN;
        int x = (chunkX << 4) + PillarSpread.IN_CHUNK_MIN + random.nextInt(span);
        int z = (chunkZ << 4) + PillarSpread.IN_CHUNK_MIN + random.nextInt(span);
        int baseY = findGroundY(level, x, z);
        // No viable base in this column means no pillar in this cell for this generation.
        if (baseY == Integer.MIN_VALUE) return false;

        BlockPos base = new BlockPos(x, baseY, z);
        // findGroundY checks only the centre column. This loop repeats the checks for all nine
        // columns of the 3x3 footprint.
        for (int dx = -PillarLayout.RADIUS; dx <= PillarLayout.RADIUS; dx++) {
            for (int dz = -PillarLayout.RADIUS; dz <= PillarLayout.RADIUS; dz++) {
                // Must rest on sturdy ground...
                if (!level.getBlockState(base.offset(dx, -1, dz)).isFaceSturdy(level, base.offset(dx, -1, dz), Direction.UP)) {
                    return false;
                }
                // ...and every block of the 6-tall column must be within build height,
                // free of fluid, and air or replaceable.
                for (int dy = 0; dy < PillarLayout.HEIGHT; dy++) {
                    BlockPos p = base.offset(dx, dy, dz);
                    BlockState at = level.getBlockState(p);
                    if (p.getY() >= level.getMaxBuildHeight()
                        || !at.getFluidState().isEmpty()
                        || (!at.isAir() && !at.canBeReplaced())) {
                        return false;
                    }
                }
            }
        }

        // The pillar is placed only after every check has passed, so a pillar is never left half
        // built.
        PillarLayout.place(level, base);
        return true;
    }

    /**
     * Finds a viable pillar base Y for the column at (x, z), scanning downwards, or
     * {@link Integer#MIN_VALUE}.
     *
     * <p>The block below must be nether base stone in the nether, end stone in the end, or
     * natural ground in the overworld. Outside the nether the base must see the sky. The six
     * blocks from the base upwards must be free of liquid and air or replaceable.</p>
     */
    private int findGroundY(WorldGenLevel level, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        final boolean nether = level.getLevel().dimension() == Level.NETHER;
        // Keep six blocks of margin to the top and bottom of the build height.
        int maxY = level.getMaxBuildHeight() - PillarLayout.HEIGHT;
        // The +6 margin keeps y - 1 inside the build height, and the -6 margin leaves room for the
        // six-block column.
        int minY = level.getMinBuildHeight() + 6;
        // Scanning runs top-down, so the highest viable base in the column wins.
        for (int y = maxY; y >= minY; y--) {
            BlockState below = level.getBlockState(pos.set(x, y - 1, z));
            ResourceKey<Level> dimension = level.getLevel().dimension();
            boolean onRock = nether
                ? below.is(BlockTags.BASE_STONE_NETHER)
                : (dimension == Level.END
                    ? below.is(Blocks.END_STONE)
                    : isGround(below));
            if (!onRock) continue;
            // The nether skips the sky check, because its roof blocks the sky everywhere below it.
            // Elsewhere only the base block must see the sky.
            boolean clear = nether || level.canSeeSky(pos.set(x, y, z));
            // The loop stops at the first blocked block.
            for (int k = 0; clear && k < PillarLayout.HEIGHT; k++) {
                BlockState at = level.getBlockState(pos.set(x, y + k, z));
                clear = !at.liquid() && (at.isAir() || at.canBeReplaced());
            }
            if (clear) return y;
        }
        return Integer.MIN_VALUE;
    }

    private boolean isGround(BlockState state) {
        if (state.isAir() || state.liquid()) return false;
        Block b = state.getBlock();
        // Excludes bedrock, leaves and pillar-shaped blocks such as logs before the tag checks.
        if (b == Blocks.BEDROCK || b instanceof LeavesBlock || b instanceof RotatedPillarBlock) return false;
        if (!state.isSolid()) return false;
        return state.is(BlockTags.DIRT)
            || state.is(BlockTags.BASE_STONE_OVERWORLD)
            || b == Blocks.GRASS_BLOCK
            || b == Blocks.SNOW_BLOCK
            || b == Blocks.SAND
            || b == Blocks.RED_SAND;
    }
}
