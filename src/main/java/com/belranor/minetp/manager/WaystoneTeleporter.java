/*
 * Moves a player to a waystone position after checking a per-player cooldown and an
 * experience-level cost, then charges the levels and records the time. preflight runs the same
 * cooldown and cost checks without moving anyone, and teleport repeats them before acting. The
 * landing spot is searched beside the destination block, with a wider ring around Elysian Pillars,
 * and each candidate must pass the block checks in isSafeLanding. The cooldown map is static and
 * concurrent, shared by all callers; pruneCooldowns drops stamps past the cooldown and
 * clearCooldowns empties it.
 */
package com.belranor.minetp.manager;

import com.belranor.minetp.block.ElysianPillarBlock;
import com.belranor.minetp.config.MineTPConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class WaystoneTeleporter {
    /**
     * Player id to the time in milliseconds of their last successful teleport; only teleport
     * writes it.
     */
    private static final Map<UUID, Long> lastTeleport = new ConcurrentHashMap<>();

    private WaystoneTeleporter() {}

    public static String preflight(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos) {
        return preflight(player, dimension, pos, false);
    }

    public static String preflight(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos,
            boolean freeTravel) {
        Long last = lastTeleport.get(player.getUUID());
        // A negative configured cooldown is clamped to zero, and with zero a stamp from the past
        // never blocks.
        long duration = Math.max(0L, MineTPConfig.teleportCooldownSeconds * 1000L);
        if (last != null && System.currentTimeMillis() - last < duration) return "cooldown";
        // Returns the failure key, or null when both checks pass.
        return player.experienceLevel < costLevels(player, dimension, pos, freeTravel)
                ? "not_enough_xp" : null;
    }

    public static int costLevels(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos) {
        return costLevels(player, dimension, pos, false);
    }

    public static int costLevels(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos,
            boolean freeTravel) {
        // Free travel, creative and spectator cost nothing; otherwise cost depends on the
        // configured mode, whether the player is already in the target dimension, and squared
        // distance to the centre of the block's base. A same-dimension target 1200 blocks away
        // gives 1,440,000, above 1,000,000, so 2 levels.
        if (freeTravel || player.isCreative() || player.isSpectator()) return 0;
        return TeleportCost.levels("free".equals(MineTPConfig.teleportCostMode),
                player.level().dimension().equals(dimension),
                player.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5));
    }

    public static void pruneCooldowns() {
        long now = System.currentTimeMillis();
        long duration = Math.max(0L, MineTPConfig.teleportCooldownSeconds * 1000L);
        // A stamp at least the cooldown old can no longer block anyone, so it is dropped.
        lastTeleport.entrySet().removeIf(entry -> now - entry.getValue() >= duration);
    }

    public static void clearCooldowns() {
        lastTeleport.clear();
    }

    private static BlockPos landingSpot(ServerLevel level, BlockPos destPos) {
        boolean largePillar = level.getBlockState(destPos).getBlock() instanceof ElysianPillarBlock;
        // Around an Elysian Pillar, try a ring three blocks out: sides first, then corners.
        if (largePillar) {
            int radius = 3;
            for (int[] offset : new int[][] {
                    {0, -radius}, {radius, 0}, {0, radius}, {-radius, 0},
                    {radius, -radius}, {radius, radius}, {-radius, radius}, {-radius, -radius}}) {
                BlockPos candidate = destPos.offset(offset[0], 0, offset[1]);
                if (isSafeLanding(level, candidate)) return candidate;
            }
        }
        // The four directly adjacent blocks at the same height; for a pillar these are tried only
        // after every ring spot fails.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos side = destPos.relative(dir);
            if (isSafeLanding(level, side)) return side;
        }
        // Null means no candidate passed; teleport decides whether that is fatal.
        return null;
    }

    private static boolean isSafeLanding(ServerLevel level, BlockPos pos) {
        // Rejects the lowest build layer, spots where y+2 reaches the top limit (with a limit of
        // 320, y 318 fails), and positions outside the world border, before any block is read.
        if (pos.getY() <= level.getMinBuildHeight()
                || pos.getY() + 2 >= level.getMaxBuildHeight()
                || !level.getWorldBorder().isWithinBounds(pos)) return false;

        BlockState feet = level.getBlockState(pos), head = level.getBlockState(pos.above());
        // Feet and head blocks must be replaceable, like air, and free of fluid; the block below
        // needs a sturdy top face and must not be magma, a campfire, a soul campfire or cactus,
        // which hurt on contact.
        return feet.canBeReplaced() && feet.getFluidState().isEmpty()
                && head.canBeReplaced() && head.getFluidState().isEmpty()
                && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)
                && !level.getBlockState(pos.below()).is(Blocks.MAGMA_BLOCK)
                && !level.getBlockState(pos.below()).is(Blocks.CAMPFIRE)
                && !level.getBlockState(pos.below()).is(Blocks.SOUL_CAMPFIRE)
                && !level.getBlockState(pos.below()).is(Blocks.CACTUS);
    }

    /** Returns null on success or a short key describing why travel failed. */
    public static String teleport(ServerPlayer player, ResourceKey<Level> destDim, BlockPos destPos) {
        return teleport(player, destDim, destPos, false);
    }

    public static String teleport(ServerPlayer player, ResourceKey<Level> destDim, BlockPos destPos,
            boolean freeTravel) {
        // One timestamp serves both the cooldown check and the stamp stored on success.
        long now = System.currentTimeMillis();
        long cdMs = Math.max(0L, MineTPConfig.teleportCooldownSeconds * 1000L);
        Long last = lastTeleport.get(player.getUUID());
        if (last != null && now - last < cdMs) return "cooldown";
        // Cost is taken from the player's position and dimension before the move.
        int cost = costLevels(player, destDim, destPos, freeTravel);
        if (player.experienceLevel < cost) return "not_enough_xp";

        MinecraftServer server = player.server;
        ServerLevel targetLevel = server.getLevel(destDim);
        // getLevel returns null when no level with that key exists on this server.
        if (targetLevel == null) return "no_destination";
        // Creative and spectator players skip the landing-safety checks and, if no safe
        // spot is found, land directly above the destination.
        boolean bypassSafety = player.isCreative() || player.isSpectator();

        BlockPos land = landingSpot(targetLevel, destPos);
        if (land == null) {
            if (!bypassSafety) return "no_safe_destination";
            land = destPos.above();
        }

        // The player's bounding box moved to the landing spot must be inside the world
        // border and, unless safety is bypassed, free of collisions.
        AABB box = player.getBoundingBox().move(land.getX() + 0.5 - player.getX(),
                land.getY() - player.getY(), land.getZ() + 0.5 - player.getZ());
        if (!targetLevel.getWorldBorder().isWithinBounds(box)
                || (!bypassSafety && !targetLevel.noCollision(player, box))) {
            return "no_safe_destination";
        }
        double x = land.getX() + 0.5, y = land.getY(), z = land.getZ() + 0.5;
        // A move within the same level uses the in-place overload; a move to another level passes
        // the target level and the current yaw and pitch.
        if (player.level() == targetLevel) player.teleportTo(x, y, z);
        else player.teleportTo(targetLevel, x, y, z, player.getYRot(), player.getXRot());
        // Levels are taken and the cooldown stamped only after the move, so any earlier failure
        // leaves both untouched.
        if (cost > 0) player.giveExperienceLevels(-cost);
        lastTeleport.put(player.getUUID(), now);
        return null;
    }
}
