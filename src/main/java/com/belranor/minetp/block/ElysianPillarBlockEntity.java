package com.belranor.minetp.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ElysianPillarBlockEntity extends WaystoneBlockEntity {

    public ElysianPillarBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // A pillar is a global destination from the moment it exists.
        setGlobal(true);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        // A pillar is always global and ownerless, whatever the saved tag says: the global flag is
        // forced on and any owner record is removed before loading.
        super.loadAdditional(naturalData(tag), provider);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // The sync data sent to clients must enforce the same invariant as loading.
        return naturalData(super.getUpdateTag(provider));
    }

    private static CompoundTag naturalData(CompoundTag source) {
        // Edits a copy, so the caller's tag (saved data or the parent's update tag) is left
        // unchanged.
        CompoundTag tag = source.copy();
        tag.putBoolean("Global", true);
        tag.remove("OwnerUuid");
        tag.remove("OwnerName");
        return tag;
    }
}
