package com.belranor.minetp.manager;

/** XP level cost of a teleport, by dimension and squared distance. */
public final class TeleportCost {
    private TeleportCost() {}

    /**
     * Thresholds are squared block distances: 16,384 = 128², then 1000², 2000² and 3000². Other
     * dimensions, or anything beyond 3000 blocks, cost 5 levels.
     */
    public static int levels(boolean freeMode, boolean sameDimension, double distanceSquared) {
        if (freeMode) return 0;
        if (!sameDimension) return 5;
        if (distanceSquared <= 16_384.0D) return 0;
        if (distanceSquared <= 1_000_000.0D) return 1;
        if (distanceSquared <= 4_000_000.0D) return 2;
        if (distanceSquared <= 9_000_000.0D) return 3;
        return 5;
    }
}
