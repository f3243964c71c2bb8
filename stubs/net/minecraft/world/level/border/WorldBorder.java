// Stand-in for Minecraft's WorldBorder (stubs/: plain host stand-in): a square centred on 0,0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    /**
     * Fixed size; the game's border can be resized, moved and shrunk.
     */
    private final double size = 5.9999968E7;

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ(), pos.getX() + 1.0, pos.getZ() + 1.0);
    }

    public boolean isWithinBounds(AABB box) {
        return isWithinBounds(box.minX, box.minZ, box.maxX - 1.0E-5, box.maxZ - 1.0E-5);
    }

    private boolean isWithinBounds(double minX, double minZ, double maxX, double maxZ) {
        double half = size / 2;
        return maxX > -half && minX < half && maxZ > -half && minZ < half;
    }
}
