package com.belranor.minetp.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Lower half of the two-block waystone: it holds the block entity and places the top half above. */
public class WaystoneBlock extends Block implements EntityBlock {

    public WaystoneBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ModBlockEntities.WAYSTONE.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == ModBlockEntities.WAYSTONE.get()
                ? (l, p, s, be) -> WaystoneBlockEntity.tick(l, p, s, (WaystoneBlockEntity) be)
                : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.isClientSide) return;
        // Like the first tick's heal, the top half only fills replaceable space.
        if (level.getBlockState(pos.above()).canBeReplaced()) {
            level.setBlock(pos.above(), ModBlocks.WAYSTONE_TOP.get().defaultBlockState(), 3);
        }
        // The placer is the owner: discovery, the edit pills and break protection rest on it.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof WaystoneBlockEntity waystone) {
            waystone.setOwner(player.getUUID(), player.getName().getString());
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // However the lower half goes, it takes its top half with it.
        if (!state.is(newState.getBlock()) && level.getBlockState(pos.above()).getBlock() instanceof WaystoneTopBlock) {
            level.removeBlock(pos.above(), false);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
