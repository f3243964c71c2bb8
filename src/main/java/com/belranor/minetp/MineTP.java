/*
 * Entry point of the mod: the constructor hands each deferred register to the mod event bus so
 * blocks, block entities, items, creative tabs and worldgen features get registered, and it hooks
 * common setup. A client-only initialiser is added when running on the client. Common setup then
 * registers networking, loads the config and logs one startup line with the version, protocol and
 * village pillar setting.
 */
package com.belranor.minetp;

import com.belranor.minetp.block.ModBlockEntities;
import com.belranor.minetp.block.ModBlocks;
import com.belranor.minetp.client.MineTPClient;
import com.belranor.minetp.config.MineTPConfig;
import com.belranor.minetp.item.ModCreativeTabs;
import com.belranor.minetp.item.ModItems;
import com.belranor.minetp.network.NetworkHandler;
import com.belranor.minetp.worldgen.ModWorldgen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(MineTP.MOD_ID)
public class MineTP {
    public static final String MOD_ID = "minetp";

    // Network protocol version, reported in the startup log.
    public static final String PROTOCOL = "5";

    private static final Logger LOGGER = LoggerFactory.getLogger(MineTP.class);

    public MineTP(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        ModWorldgen.FEATURES.register(modEventBus);
        modEventBus.addListener(this::onCommonSetup);

        // MineTPClient.init runs only on the physical client, never on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MineTPClient.init(modEventBus);
        }
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers this block to the main thread; the config is loaded before the log
        // line reads villagePillars, so the log shows the value read by load.
        event.enqueueWork(() -> {
            NetworkHandler.register();
            MineTPConfig.load();
            // Falls back to "?" when no container with this mod id is found.
            String version = ModList.get().getModContainerById(MOD_ID)
                    .map(c -> c.getModInfo().getVersion().toString()).orElse("?");
            LOGGER.info("MineTP {} loaded (protocol {}, villagePillars={})", version, PROTOCOL, MineTPConfig.villagePillars);
        });
    }
}
