// Stand-in for Minecraft's PlacedFeature (stubs/: plain host stand-in); the host reads placed features from data JSON.
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {
    private PlacedFeature() {}
}
