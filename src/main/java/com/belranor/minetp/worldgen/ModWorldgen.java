/*
 * Declares the mod's worldgen registry entries: a deferred register for features that holds the
 * Elysian Pillar feature, and the registry key under which its placed variant is looked up.
 */
package com.belranor.minetp.worldgen;

import com.belranor.minetp.MineTP;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModWorldgen {

    private ModWorldgen() {}

    /**
     * Entries added here take effect only once this register is attached to the mod event bus;
     * until then ELYSIAN_PILLAR cannot be resolved.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(Registries.FEATURE, MineTP.MOD_ID);

    public static final DeferredHolder<Feature<?>, ElysianPillarFeature> ELYSIAN_PILLAR =
        FEATURES.register("elysian_pillar", ElysianPillarFeature::new);

    /** Registry key of the placed Elysian Pillar feature. */
    public static final ResourceKey<PlacedFeature> ELYSIAN_PILLAR_PLACED =
        ResourceKey.create(Registries.PLACED_FEATURE,
            ResourceLocation.fromNamespaceAndPath(MineTP.MOD_ID, "elysian_pillar"));
}
