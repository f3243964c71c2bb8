/*
 * Declares the mod's blocks in a single deferred register, each added through registerBlock: the
 * waystone and its top half, and the Elysian pillar master with its filler cell. The suppliers are
 * empty until BLOCKS is registered on the mod event bus, so get() must not be called before
 * registration has run.
 */
package com.belranor.minetp.block;

import com.belranor.minetp.MineTP;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MineTP.MOD_ID);

    /**
     * Light level 15 is the maximum, so the waystone glows at full brightness in every state;
     * strength 3.0 sets both hardness and blast resistance.
     */
    public static final Supplier<Block> WAYSTONE = registerBlock("waystone", () -> new WaystoneBlock(
            BlockBehaviour.Properties.of()
                    .strength(3.0f)
                    .noOcclusion()
                    .lightLevel(state -> 15)
    ));

    /**
     * No loot table, so breaking the top half drops nothing by itself.
     */
    public static final Supplier<Block> WAYSTONE_TOP = registerBlock("waystone_top", () -> new WaystoneTopBlock(
            BlockBehaviour.Properties.of()
                    .strength(3.0f)
                    .noOcclusion()
                    .noLootTable()
                    .lightLevel(state -> 15)
    ));

    /**
     * The two strength values are hardness 50 and blast resistance 3600000, and PushReaction.BLOCK
     * stops pistons from moving it.
     */
    public static final Supplier<Block> ELYSIAN_PILLAR = registerBlock("elysian_pillar", () -> new ElysianPillarBlock(
            // Very hard to break and blast-proof, cannot be pushed and drops nothing; the master is
            // meant to be removed together with its whole pillar (PillarLayout.removeEntire).
            BlockBehaviour.Properties.of()
                    .strength(50.0f, 3600000.0f)
                    .noOcclusion()
                    .noLootTable()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> 15)
    ));

    // Filler block making up the rest of the pillar's footprint around the master.
    public static final Supplier<Block> ELYSIAN_PILLAR_CELL = registerBlock("elysian_pillar_cell", () -> new ElysianPillarCellBlock(
            BlockBehaviour.Properties.of()
                    .strength(50.0f, 3600000.0f)
                    .noOcclusion()
                    .noLootTable()
                    .pushReaction(PushReaction.BLOCK)
    ));

    private ModBlocks() {}

    /**
     * Every block goes through this wrapper into the same register; the returned supplier only
     * resolves after registration.
     */
    public static <T extends Block> Supplier<T> registerBlock(String name, Supplier<T> block) {
        return BLOCKS.register(name, block);
    }
}
