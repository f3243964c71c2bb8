package com.belranor.minetp.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** Queries and full-footprint operations for the 3×3×6 Elysian Pillar multiblock. */
public final class PillarLayout {

    /** How many blocks tall the pillar is (master at the bottom). */
    public static final int HEIGHT = 6;
    /** Horizontal reach from the master: a 3×3 cross-section spans x/z in [-RADIUS, RADIUS]. */
    public static final int RADIUS = 1;

    private PillarLayout() {}

    public static boolean isMaster(BlockState state) {
        return state.getBlock() instanceof ElysianPillarBlock;
    }

    public static boolean isCell(BlockState state) {
        return state.getBlock() instanceof ElysianPillarCellBlock;
    }

    /** Places the master at {@code basePos} and fills the rest of the footprint with shell cells. */
    public static void place(LevelAccessor level, BlockPos basePos) {
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(basePos, ModBlocks.ELYSIAN_PILLAR.get().defaultBlockState(), 3);
        placeCells(level, basePos);
    }

    private static void placeCells(LevelAccessor level, BlockPos basePos) {
        BlockState cell = ModBlocks.ELYSIAN_PILLAR_CELL.get().defaultBlockState();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = 0; dy < HEIGHT; dy++) {
                    BlockPos p = basePos.offset(dx, dy, dz);
                    // Skips the master's own position so it is never overwritten by a cell.
                    if (p.equals(basePos)) continue;
                    BlockState at = level.getBlockState(p);
                    // Replace only air and replaceable blocks.
                    if (at.isAir() || at.canBeReplaced()) {
                        // Occupied spots stay as they are, so the footprint can have gaps until a
                        // later heal.
                        level.setBlock(p, cell, 3);
                    }
                }
            }
        }
    }

    /**
     * Re-materializes any missing shell cells around {@code masterPos} where the space is air or
     * replaceable. Does not touch the master or other blocks.
     */
    public static void heal(LevelAccessor level, BlockPos masterPos) {
        // Only positions that are air or replaceable get a cell, so calling this on an intact
        // pillar changes only such spots.
        placeCells(level, masterPos);
    }

    /** Removes only the shell cells around {@code masterPos}, leaving a (now isolated) master. */
    public static void removeCells(LevelAccessor level, BlockPos masterPos) {
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = 0; dy < HEIGHT; dy++) {
                    BlockPos p = masterPos.offset(dx, dy, dz);
                    if (p.equals(masterPos)) continue;
                    // Only cells are removed. Foreign blocks inside the footprint stay.
                    if (isCell(level.getBlockState(p))) {
                        level.removeBlock(p, false);
                    }
                }
            }
        }
    }

    /** Dismantles the whole footprint: every shell cell around the base plus the master itself. */
    public static void removeEntire(LevelAccessor level, BlockPos masterPos) {
        // Cells go first. The master is removed only if that position still holds one.
        removeCells(level, masterPos);
        if (isMaster(level.getBlockState(masterPos))) {
            level.removeBlock(masterPos, false);
        }
    }

    /**
     * Given any footprint block (typically a {@link ElysianPillarCellBlock}), locates the pillar's
     * master block within the footprint's reach below it, or {@code null} if none is found.
     */
    public static BlockPos findMaster(LevelAccessor level, BlockPos pos) {
        // Scans 3×6×3 = 54 positions, from the lowest layer up in each column, and returns the
        // first master found. Example: a cell at master + (1, 5, -1) finds it at offset (-1, -5,
        // 1).
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = -(HEIGHT - 1); dy <= 0; dy++) {
                    BlockPos cand = pos.offset(dx, dy, dz);
                    if (isMaster(level.getBlockState(cand))) {
                        return cand.immutable();
                    }
                }
            }
        }
        // No master within one block sideways and five blocks down.
        return null;
    }
}
