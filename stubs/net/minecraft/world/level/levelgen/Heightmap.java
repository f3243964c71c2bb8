// Stand-in for Minecraft's Heightmap (stubs/: plain host stand-in).
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types { MOTION_BLOCKING }
}
