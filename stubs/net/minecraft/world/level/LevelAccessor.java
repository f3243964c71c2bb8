// Stand-in for Minecraft's LevelAccessor (stubs/: plain host stand-in).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Declares only a few of the game's LevelAccessor methods.
 */
public interface LevelAccessor extends BlockGetter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean removeBlock(BlockPos pos, boolean isMoving);
    boolean isClientSide();
    int getMinBuildHeight();
    int getMaxBuildHeight();
    boolean canSeeSky(BlockPos pos);
}
