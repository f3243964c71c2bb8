// Stand-in for Minecraft's NoneFeatureConfiguration (stubs/: plain host stand-in).
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public final class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    /**
     * An empty codec, unlike the game's unit codec.
     */
    public static final Codec<NoneFeatureConfiguration> CODEC = new Codec<>() {};
}
