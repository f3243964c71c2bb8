// Stand-in for Minecraft's TextureAtlasSprite (stubs/: plain host stand-in): the texture a quad is drawn with.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name) {}
