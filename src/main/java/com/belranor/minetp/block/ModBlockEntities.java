/*
 * Registers the block entity types for the waystone and the Elysian pillar under the mod id. Each
 * type's factory reads back its own supplier, which works because the factory only runs after
 * registration has filled that supplier. BLOCK_ENTITIES must be registered on the mod bus, as
 * MineTP does, before any of these suppliers resolve.
 */
package com.belranor.minetp.block;

import com.belranor.minetp.MineTP;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MineTP.MOD_ID);

    /**
     * Each type is bound to exactly one block, and passing null to build attaches no data fixer
     * type.
     */
    public static final Supplier<BlockEntityType<WaystoneBlockEntity>> WAYSTONE =
            BLOCK_ENTITIES.register("waystone", () ->
                    BlockEntityType.Builder
                            .of((p, s) -> new WaystoneBlockEntity(ModBlockEntities.WAYSTONE.get(), p, s), ModBlocks.WAYSTONE.get())
                            .build(null));

    public static final Supplier<BlockEntityType<ElysianPillarBlockEntity>> ELYSIAN_PILLAR =
            BLOCK_ENTITIES.register("elysian_pillar", () ->
                    BlockEntityType.Builder
                            .of((p, s) -> new ElysianPillarBlockEntity(ModBlockEntities.ELYSIAN_PILLAR.get(), p, s), ModBlocks.ELYSIAN_PILLAR.get())
                            .build(null));

    private ModBlockEntities() {}
}
