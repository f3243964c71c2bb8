/*
 * Holds a waystone's name, owner and global flag, saves them to NBT and sends them to clients, and
 * keeps WaystoneManager in step by re-registering on load and on every change. Each setter goes
 * through mark, which calls setChanged and, on the server, pushes a block update so clients
 * receive the packet built from getUpdateTag. The static tick does nothing on the client; on the
 * server its first call restores the top half or a pillar's cells, then it emits a portal particle
 * every 10 ticks.
 */
package com.belranor.minetp.block;

import com.belranor.minetp.manager.WaystoneManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class WaystoneBlockEntity extends BlockEntity {
    private String name = "";
    @Nullable
    private UUID ownerUuid = null;
    private String ownerName = "";
    // True when this waystone is visible to all players.
    private boolean global = false;
    // Set on the first server tick once the top half (or the pillar's cells) has been checked.
    private boolean topEnsured = false;
    // Counter for the idle portal particles, emitted every 10 ticks.
    private int particleTick = 0;

    public WaystoneBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registers with the manager each time the entity joins a level, so loaded waystones are
        // known without any change being made.
        WaystoneManager.register(this);
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Re-register so the manager's cache stays in sync with the latest data.
        WaystoneManager.register(this);
    }

    /**
     * topEnsured is not written to the saved tag, so after each reload the heal runs again on the
     * first server tick.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, WaystoneBlockEntity be) {
        if (level.isClientSide) return;
        if (!be.topEnsured) {
            be.topEnsured = true;
            // Restore the waystone's top half, or the shell cells around a pillar master.
            healTop(level, pos);
        }
        be.particleTick++;
        // With particleTick starting at 0, particles are sent on ticks 10, 20, 30 and so on.
        if (be.particleTick % 10 == 0 && level instanceof ServerLevel server) {
            double px = pos.getX() + 0.5;
            double pz = pos.getZ() + 0.5;
            // A single mote at a random height, drifting up.
            double dy = 0.3 + server.random.nextDouble() * 1.6;
            // One particle with no spread and zero speed; x and z jitter up to 0.3 either side of
            // the block centre, and the height comes from dy between 0.3 and 1.9.
            server.sendParticles(ParticleTypes.PORTAL,
                    px + (server.random.nextDouble() - 0.5) * 0.6,
                    pos.getY() + dy,
                    pz + (server.random.nextDouble() - 0.5) * 0.6,
                    1, 0.0, 0.08, 0.0, 0.0);
        }
    }

    private static void healTop(Level level, BlockPos pos) {
        // The block at pos decides: a pillar master gets its whole shell healed, anything else is
        // treated as a waystone base that needs a top block one above.
        if (level.getBlockState(pos).getBlock() instanceof ElysianPillarBlock) {
            PillarLayout.heal(level, pos);
        } else {
            ensureAt(level, pos.above(), ModBlocks.WAYSTONE_TOP.get());
        }
    }

    private static void ensureAt(Level level, BlockPos p, Block block) {
        BlockState at = level.getBlockState(p);
        // Never replace a solid block; only fill replaceable space.
        if (!at.is(block) && at.canBeReplaced()) {
            level.setBlock(p, block.defaultBlockState(), 3);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes an empty string, so getName never returns null.
        this.name = name == null ? "" : name;
        mark();
    }

    @Nullable
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * A null uuid clears ownership; the save and sync tags then carry no owner keys.
     */
    public void setOwner(UUID uuid, String ownerName) {
        this.ownerUuid = uuid;
        this.ownerName = ownerName == null ? "" : ownerName;
        mark();
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
        mark();
    }

    public boolean isOwnedBy(UUID uuid) {
        // False both for an unowned waystone and for a null argument.
        return this.ownerUuid != null && this.ownerUuid.equals(uuid);
    }

    /**
     * setChanged here also re-registers with WaystoneManager; sendBlockUpdated with flag 3 makes
     * the client receive getUpdatePacket. The update is skipped while level is null, as when a
     * subclass constructor calls setGlobal.
     */
    private void mark() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putString("Name", name);
        if (ownerUuid != null) {
            tag.putUUID("OwnerUuid", ownerUuid);
            tag.putString("OwnerName", ownerName);
        }
        tag.putBoolean("Global", global);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        this.name = tag.getString("Name");
        // Missing keys read as defaults: empty name and owner name, null uuid and false global, so
        // partial tags still load.
        this.ownerUuid = tag.hasUUID("OwnerUuid") ? tag.getUUID("OwnerUuid") : null;
        this.ownerName = tag.getString("OwnerName");
        this.global = tag.getBoolean("Global");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Writes the same fields as saveAdditional so the client copy matches the saved state;
        // subclasses may post-process the returned tag.
        CompoundTag tag = super.getUpdateTag(provider);
        tag.putString("Name", name);
        if (ownerUuid != null) {
            tag.putUUID("OwnerUuid", ownerUuid);
            tag.putString("OwnerName", ownerName);
        }
        tag.putBoolean("Global", global);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, which is what clients receive after
        // mark sends a block update.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
