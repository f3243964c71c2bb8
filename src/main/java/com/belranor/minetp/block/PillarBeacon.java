package com.belranor.minetp.block;

import com.belranor.minetp.config.MineTPConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/// Occasional visual-only lightning at an Elysian Pillar's master block while a player is nearby.
public final class PillarBeacon {

    /**
     * Checks happen only on ticks where game time is a multiple of 20, so tick must be called
     * every tick. With an average of 60 seconds, each check strikes with odds of 1 in 60, about
     * once a minute.
     */
    public static final int CHECK_INTERVAL_TICKS = 20;

    /// Bounds for the configured average number of seconds between strikes.
    public static final int MIN_SECONDS = 5;
    public static final int MAX_SECONDS = 3600;

    private PillarBeacon() {}

    /// Clamps the configured average interval between strikes, in seconds.
    public static int averageSeconds(int configured) {
        // Example: 0 or -3 becomes 5, and 10000 becomes 3600. The result is always positive, as
        // nextInt needs.
        return Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, configured));
    }

    /// True once every 20 ticks, i.e. once per second.
    public static boolean isCheckTick(long gameTime) {
        return gameTime % CHECK_INTERVAL_TICKS == 0L;
    }

    /// A zero roll strikes, so each check strikes with odds of one in the average seconds.
    public static boolean shouldStrike(int roll) {
        return roll == 0;
    }

    public static void tick(Level level, BlockPos masterPos) {
        if (!MineTPConfig.pillarLightning || !(level instanceof ServerLevel server)) {
            return;
        }
        if (!isCheckTick(server.getGameTime())) {
            return;
        }
        // nextInt(n) yields 0..n-1, so the odds of a zero roll are exactly 1 in n.
        if (!shouldStrike(server.random.nextInt(averageSeconds(MineTPConfig.pillarLightningSeconds)))) {
            return;
        }
        // At least one block, even if the configured radius is zero or negative.
        double radius = Math.max(1, MineTPConfig.pillarLightningRadius);
        // The player search runs only after a winning roll.
        if (!server.hasNearbyAlivePlayer(masterPos.getX() + 0.5, masterPos.getY() + 0.5, masterPos.getZ() + 0.5, radius)) {
            return;
        }
        strike(server, masterPos);
    }

    /// Returns whether the bolt was spawned.
    public static boolean strike(ServerLevel level, BlockPos masterPos) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        // No bolt can be created, so nothing strikes.
        if (bolt == null) {
            return false;
        }
        bolt.moveTo(Vec3.atBottomCenterOf(masterPos));
        // Visual only: the bolt causes no fire or damage.
        bolt.setVisualOnly(true);
        // False if the level refuses the entity.
        return level.addFreshEntity(bolt);
    }
}
