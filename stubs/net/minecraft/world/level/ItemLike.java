// Stand-in for Minecraft's ItemLike (stubs/: plain host stand-in).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
