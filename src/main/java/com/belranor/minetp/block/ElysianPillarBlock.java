package com.belranor.minetp.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Master block of an Elysian Pillar, at the bottom centre of the footprint. */
public class ElysianPillarBlock extends Block implements EntityBlock {

    public ElysianPillarBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ModBlockEntities.ELYSIAN_PILLAR.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // PillarBeacon.tick must run every tick; it checks the game time itself.
        return type == ModBlockEntities.ELYSIAN_PILLAR.get()
                ? (l, p, s, be) -> {
                    WaystoneBlockEntity.tick(l, p, s, (WaystoneBlockEntity) be);
                    PillarBeacon.tick(l, p);
                }
                : null;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The shell cells go with their master.
        if (!state.is(newState.getBlock())) {
            PillarLayout.removeCells(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
