// Stand-in for Minecraft's Structure (stubs/: plain host stand-in): only the plains village, whose starts the host spreads by seed.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.StructureTags;

public class Structure {
    public static final Structure VILLAGE_PLAINS = BuiltInRegistries.STRUCTURE.register(
            ResourceLocation.withDefaultNamespace("village_plains"), new Structure());

    static {
        BuiltInRegistries.STRUCTURE.tag(StructureTags.VILLAGE, VILLAGE_PLAINS);
    }
}
