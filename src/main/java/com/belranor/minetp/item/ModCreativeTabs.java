/*
 * Registers one creative-mode tab under the mod's namespace through a deferred register, so the
 * tab only exists once that register has been attached and fired. The tab shows the waystone item
 * as its icon, is ordered after the spawn-egg tab, and fills its contents lazily each time they
 * are rebuilt.
 */
package com.belranor.minetp.item;

import com.belranor.minetp.MineTP;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Creative tab for MineTP items; the Elysian Pillar is only listed for players with permissions. */
public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MineTP.MOD_ID);

    public static final Supplier<CreativeModeTab> MINETP = TABS.register("minetp", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.minetp"))
            .icon(() -> new ItemStack(ModItems.WAYSTONE_ITEM.get()))
            .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
            .displayItems((parameters, output) -> {
                output.accept(ModItems.WAYSTONE_ITEM.get());
                output.accept(ModItems.WARP_SCROLL.get());
                // Checked on every rebuild, so the pillar entry appears or disappears as the
                // permission flag in the display parameters changes.
                if (parameters.hasPermissions()) {
                    output.accept(ModItems.ELYSIAN_PILLAR_ITEM.get());
                }
            })
            .build());

    private ModCreativeTabs() {}
}
