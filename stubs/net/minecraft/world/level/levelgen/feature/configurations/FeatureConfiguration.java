// Stand-in for Minecraft's FeatureConfiguration (stubs/: plain host stand-in).
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {}
