/*
 * Hooks client rendering into the mod event bus, so init must receive that bus for either listener
 * to run. Client setup puts the waystone and pillar blocks on the translucent layer. After model
 * baking, each baked pillar model except the inventory variant is wrapped in a ScaledBlockModel
 * using the three scale factors below.
 */
package com.belranor.minetp.client;

import com.belranor.minetp.block.ModBlocks;
import com.belranor.minetp.client.model.ScaledBlockModel;

import java.util.Map;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Client-side setup: translucent render layers and the scaled-up pillar block model.
 */
public final class MineTPClient {

    private static final float PILLAR_SCALE_X = 3f;
    private static final float PILLAR_SCALE_Y = 3f;
    private static final float PILLAR_SCALE_Z = 3f;

    private MineTPClient() {}

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(MineTPClient::onClientSetup);
        modEventBus.addListener(MineTPClient::onModifyBakingResult);
    }

    private static void onClientSetup(final FMLClientSetupEvent event) {
        // enqueueWork defers the render-layer registration to the main thread instead of running
        // it on the parallel setup thread.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.WAYSTONE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ELYSIAN_PILLAR.get(), RenderType.translucent());
        });
    }

    private static void onModifyBakingResult(final ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        models.replaceAll((key, model) -> {
            // Only the path is compared and the namespace is ignored; the inventory variant is the
            // item model, so the item keeps the unwrapped model.
            if (key.id().getPath().equals("elysian_pillar") && !"inventory".equals(key.variant())) {
                return new ScaledBlockModel(model, PILLAR_SCALE_X, PILLAR_SCALE_Y, PILLAR_SCALE_Z);
            }
            return model;
        });
    }
}
