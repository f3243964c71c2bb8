/*
 * Declares the mod's items in a deferred item register: two block items wrapping blocks from the
 * block register, and a scroll item capped at 16 per stack. The block item factories call the
 * block suppliers when items are registered, so those blocks must already be registered by then.
 */
package com.belranor.minetp.item;

import com.belranor.minetp.MineTP;
import com.belranor.minetp.block.ModBlocks;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registration for all MineTP items. */
public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MineTP.MOD_ID);

    public static final Supplier<Item> WAYSTONE_ITEM = ITEMS.registerItem("waystone",
            props -> new BlockItem(ModBlocks.WAYSTONE.get(), props),
            new Item.Properties());
    public static final Supplier<Item> ELYSIAN_PILLAR_ITEM = ITEMS.registerItem("elysian_pillar",
            props -> new BlockItem(ModBlocks.ELYSIAN_PILLAR.get(), props),
            new Item.Properties());

    public static final Supplier<Item> WARP_SCROLL = ITEMS.registerItem("warp_scroll",
            WarpScrollItem::new, new Item.Properties().stacksTo(16));

    private ModItems() {}
}
