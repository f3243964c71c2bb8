// Stand-in for Minecraft's ModelResourceLocation (stubs/: plain host stand-in).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
    public static final String INVENTORY_VARIANT = "inventory";

    @Override public String toString() { return id + "#" + variant; }
}
