// Stand-in for Minecraft's BlockState (stubs/: plain host stand-in). Blocks here have no properties, so one state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    private BlockBehaviour.Properties props() { return ((BlockBehaviour) block).properties; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isIn(tag, block); }
    public boolean isAir() { return props().air; }
    public boolean canBeReplaced() { return props().replaceable; }
    public boolean liquid() { return props().liquid; }
    public FluidState getFluidState() { return props().liquid ? FluidState.WATER : FluidState.EMPTY; }

    /** Solid here means it has a collision box. */
    public boolean isSolid() { return props().hasCollision; }

    /** Every block with a collision box is a full cube in this stand-in. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return isSolid(); }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(block)); }
}
