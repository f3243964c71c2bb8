/*
 * Server-side handlers for waystones: right-clicking one renames it with a name tag, activates it
 * for the player, or opens the travel list, and the public handle methods serve list refreshes,
 * teleport requests and edit payloads keyed by a waystone key. Teleports are validated when
 * requested, placed in a shared queue, then validated again and carried out a few per tick by
 * onServerTick. Static maps hold per-player rate-limit state and warp-scroll sessions; they are
 * pruned every 200 ticks and cleared on server stop, and logout drops a player's queued teleport
 * and scroll session. Keys are parsed and bounds-checked by parseDestination, and waystoneAt maps
 * a top block or pillar cell to the block entity that owns it.
 */
package com.belranor.minetp.event;

import com.belranor.minetp.MineTP;
import com.belranor.minetp.block.ElysianPillarBlock;
import com.belranor.minetp.block.PillarLayout;
import com.belranor.minetp.block.WaystoneBlock;
import com.belranor.minetp.block.WaystoneBlockEntity;
import com.belranor.minetp.block.WaystoneTopBlock;
import com.belranor.minetp.config.MineTPConfig;
import com.belranor.minetp.config.PlayerWaystoneData;
import com.belranor.minetp.item.ModItems;
import com.belranor.minetp.manager.RequestRateLimiter;
import com.belranor.minetp.manager.ScrollUse;
import com.belranor.minetp.manager.TeleportRequestQueue;
import com.belranor.minetp.manager.WaystoneAccess;
import com.belranor.minetp.manager.WaystoneManager;
import com.belranor.minetp.manager.WaystoneNameGenerator;
import com.belranor.minetp.manager.WaystoneTeleporter;
import com.belranor.minetp.network.WaystoneEditPayload;
import com.belranor.minetp.network.WaystoneListPayload;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = MineTP.MOD_ID, bus = EventBusSubscriber.Bus.GAME)
public class WaystoneEvents {
    /**
     * Per-player deques handed to RequestRateLimiter, one map per request kind so opening, editing
     * and travelling are limited separately; all three are pruned every 200 ticks and cleared when
     * the server stops.
     */
    private static final Map<UUID, Deque<Long>> openRequests = new HashMap<>();
    private static final Map<UUID, Deque<Long>> editRequests = new HashMap<>();
    private static final Map<UUID, Deque<Long>> travelRequests = new HashMap<>();
    /**
     * Shared between handleTeleport, which offers entries, and onServerTick, which polls them, so
     * a validated request is executed on a later tick and is validated again then.
     */
    private static final TeleportRequestQueue teleportQueue = new TeleportRequestQueue(8);
    /**
     * Sessions started by openFromScroll; a session is ended after a spent scroll teleport or on
     * logout and is otherwise pruned with the rate-limit maps.
     */
    private static final Map<UUID, ScrollUse.Session> scrollSessions = new HashMap<>();
    private static final int TELEPORTS_PER_TICK = 2;
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // With 20 ticks per second this housekeeping runs roughly every ten seconds, using one
        // wall-clock reading for all three limiter maps and the scroll sessions.
        if (event.getServer().getTickCount() % 200 == 0) {
            WaystoneTeleporter.pruneCooldowns();
            long now = System.currentTimeMillis();
            RequestRateLimiter.prune(openRequests, now, 2000L);
            RequestRateLimiter.prune(editRequests, now, 2000L);
            RequestRateLimiter.prune(travelRequests, now, 2000L);
            ScrollUse.prune(scrollSessions, now);
        }
        // Handle only a few queued teleports per tick, within a small time budget.
        long started = System.nanoTime();
        // Stops at two requests, an empty queue, or once five million nanoseconds (5 ms) have
        // passed; the budget is checked after each request, so one slow teleport can still overrun
        // it.
        for (int i = 0; i < TELEPORTS_PER_TICK && !teleportQueue.isEmpty(); i++) {
            TeleportRequestQueue.Request request = teleportQueue.poll();
            var player = event.getServer().getPlayerList().getPlayer(request.playerId());
            // A player who left between queueing and this tick is simply skipped; the request has
            // already been polled off the queue.
            if (player != null) processTeleport(player, request.key());
            if (System.nanoTime() - started >= 5_000_000L) break;
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        WaystoneTeleporter.clearCooldowns();
        RequestRateLimiter.clear(openRequests);
        RequestRateLimiter.clear(editRequests);
        RequestRateLimiter.clear(travelRequests);
        ScrollUse.clear(scrollSessions);
        teleportQueue.clear();
    }

    /**
     * Resolves any block of a waystone structure to its block entity: the block itself, then a top
     * block whose entity sits one block below, then a pillar cell whose master PillarLayout finds.
     * Returns null when none of the three applies.
     */
    private static WaystoneBlockEntity waystoneAt(ServerLevel level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof WaystoneBlockEntity waystone) {
            return waystone;
        }
        if (level.getBlockState(pos).getBlock() instanceof WaystoneTopBlock
                && level.getBlockEntity(pos.below()) instanceof WaystoneBlockEntity belowWaystone) {
            return belowWaystone;
        }
        if (PillarLayout.isCell(level.getBlockState(pos))) {
            var master = PillarLayout.findMaster(level, pos);
            if (master != null && level.getBlockEntity(master) instanceof WaystoneBlockEntity masterWaystone) {
                return masterWaystone;
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        WaystoneBlockEntity waystone = waystoneAt(level, event.getPos());
        if (waystone == null) return;
        // Registering on every interaction keeps the WaystoneManager registry in step with
        // waystones it has not indexed yet.
        WaystoneManager.register(waystone);
        // Cancelling with SUCCESS stops the vanilla use of the block and of the held item once a
        // waystone was hit, including on the early returns below.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // The key always uses the resolved block entity's position, so clicks on a top block or
        // pillar cell give the same key as clicks on the main block.
        String key = WaystoneManager.keyOf(level.dimension(),
                waystone.getBlockPos().getX(), waystone.getBlockPos().getY(), waystone.getBlockPos().getZ());
        ItemStack stack = player.getMainHandItem();
        // A named name tag renames instead of activating; only the owner or a player with
        // permission level 2 may do it, and others get the cant_break message.
        if (stack.is(Items.NAME_TAG) && stack.has(DataComponents.CUSTOM_NAME)) {
            if (!waystone.isOwnedBy(player.getUUID()) && !player.hasPermissions(2)) {
                player.displayClientMessage(Component.translatable("message.minetp.cant_break"), true);
                return;
            }
            String newName = stack.getHoverName().getString();
            // Blank names and names over 40 characters are ignored without consuming the tag.
            if (newName.isBlank() || newName.length() > 40) return;
            waystone.setName(newName);
            stack.shrink(1);
            player.displayClientMessage(Component.translatable("message.minetp.renamed"), true);
            return;
        }
        // Already-activated waystones open the travel list with refreshId 0, so the chat notices
        // in handleOpenWaystone may be shown.
        if (PlayerWaystoneData.get(player.server).hasActivated(player.getUUID(), key)) {
            purpleBurst(level, waystone.getBlockPos());
            handleOpenWaystone(player, 0);
            return;
        }
        int limit = MineTPConfig.maxWaystonesPerPlayer;
        boolean naturalPillar = waystone.getBlockState().getBlock() instanceof ElysianPillarBlock;
        // Natural pillars never count against the limit, and a limit of 0 or less disables it; for
        // example with a limit of 5 and five non-natural activations, a sixth new waystone is
        // refused.
        if (!naturalPillar && limit > 0 && personalCount(player) >= limit) {
            player.displayClientMessage(Component.literal("Waystone limit reached"), true);
            return;
        }
        // A natural pillar becomes global on its first activation, and an unnamed waystone gets a
        // generated name before the key is stored for the player.
        if (naturalPillar) waystone.setGlobal(true);
        if (waystone.getName().isEmpty())
            waystone.setName(WaystoneNameGenerator.generate(ThreadLocalRandom.current()));
        PlayerWaystoneData.get(player.server).addActivated(player.getUUID(), key);
        player.displayClientMessage(Component.translatable("message.minetp.activated"), true);
    }

    /**
     * Counts the player's activated keys that are not natural; a key missing from the registry
     * also counts, since its kind cannot be checked.
     */
    private static int personalCount(ServerPlayer player) {
        int count = 0;
        var registry = WaystoneManager.get(player.server);
        for (String entry : PlayerWaystoneData.get(player.server).getActivated(player.getUUID())) {
            var waystone = registry.find(entry);
            if (waystone == null || !waystone.natural()) count++;
        }
        return count;
    }

    private static void purpleBurst(ServerLevel level, BlockPos pos) {
        // The loop emits layers at dy 0.4, 0.85, 1.3 and 1.75 (the next, 2.2, exceeds 1.8), three
        // portal particles each, centred on the block's x and z.
        for (double dy = 0.4; dy <= 1.8; dy += 0.45) {
            level.sendParticles(ParticleTypes.PORTAL, pos.getX() + 0.5, pos.getY() + dy, pos.getZ() + 0.5,
                    3, 0.25, 0.10, 0.25, 0.10);
        }
    }

    /**
     * Refuses when the player has no activated waystones; otherwise it opens a scroll session for
     * the hand before sending the list, so freeTravel can already apply to the costs shown.
     */
    public static boolean openFromScroll(ServerPlayer player, InteractionHand hand) {
        if (PlayerWaystoneData.get(player.server).getActivated(player.getUUID()).isEmpty()) {
            player.displayClientMessage(Component.translatable("message.minetp.no_waystones"), true);
            return false;
        }
        ScrollUse.begin(scrollSessions, player.getUUID(), hand, System.currentTimeMillis(), ScrollUse.TTL_MILLIS);
        handleOpenWaystone(player, 0);
        return true;
    }

    /**
     * A session alone is not enough: the hand recorded in it must still hold a warp scroll, so
     * swapping the item away drops the scroll benefit.
     */
    private static InteractionHand scrollHand(ServerPlayer player) {
        InteractionHand hand = ScrollUse.active(scrollSessions, player.getUUID(), System.currentTimeMillis());
        if (hand == null) return null;
        return player.getItemInHand(hand).is(ModItems.WARP_SCROLL.get()) ? hand : null;
    }

    /**
     * refreshId 0 marks a fresh open and allows the chat notices below; any other value is echoed
     * back in the payload without them.
     */
    public static void handleOpenWaystone(ServerPlayer player, long refreshId) {
        // Too many open requests from this player within the 2000 ms window passed to the limiter
        // are dropped without any reply.
        if (!RequestRateLimiter.allow(openRequests, player.getUUID(), System.currentTimeMillis(), 2000L, 4)) return;
        var registry = WaystoneManager.get(player.server);
        int unindexed = 0;
        var names = new ArrayList<String>();
        var dims = new ArrayList<String>();
        var distances = new ArrayList<Integer>();
        var costs = new ArrayList<Integer>();
        var isOwner = new ArrayList<Boolean>();
        var isGlobal = new ArrayList<Boolean>();
        var isNatural = new ArrayList<Boolean>();
        var keys = new ArrayList<String>();
        var indexed = new ArrayList<Boolean>();
        boolean freeTravel = MineTPConfig.scrollFreeTravel && scrollHand(player) != null;
        List<String> activated = PlayerWaystoneData.get(player.server).getActivated(player.getUUID());
        // The nine lists are filled in parallel, one position per kept key, because the payload
        // pairs them by index; keys that fail parsing are skipped entirely.
        for (int i = 0; i < activated.size(); i++) {
            String key = activated.get(i);
            var w = registry.find(key);
            var destination = parseDestination(player, key);
            if (destination == null) continue;
            // A key with no registry entry is still listed as unindexed, with the generic name,
            // false flags and a distance measured to the block centre.
            if (w == null) {
                unindexed++;
                names.add("Waystone");
                dims.add(destination.dimension().location().toString());
                // Distance is rounded from the true distance to the block centre, e.g. a player 3
                // blocks east and 4 blocks south of it gets 5; another dimension gives
                // Integer.MAX_VALUE.
                distances.add(player.level().dimension().equals(destination.dimension())
                        ? (int) Math.min(Integer.MAX_VALUE, Math.round(Math.sqrt(player.distanceToSqr(
                        destination.pos().getX() + 0.5, destination.pos().getY() + 0.5, destination.pos().getZ() + 0.5)))) : Integer.MAX_VALUE);
                isOwner.add(false); isGlobal.add(false); isNatural.add(false); indexed.add(false);
                keys.add(key);
                costs.add(WaystoneTeleporter.costLevels(player, destination.dimension(), destination.pos(), freeTravel));
                continue;
            }
            boolean owner = w.isOwnedBy(player.getUUID());
            // The activated argument is passed as true because every key here comes from the
            // player's activated list; waystones failing the check are left out of the list.
            if (!WaystoneAccess.canTravel(true, owner, w.global())) {
                continue;
            }
            names.add(w.name().isEmpty() ? "Waystone" : w.name());
            dims.add(w.dimension());
            // The same-dimension test compares the level objects, and the distance is measured to
            // the registry entry's coordinates.
            distances.add(player.level() == destination.level()
                    ? (int) Math.min(Integer.MAX_VALUE, Math.round(Math.sqrt(player.distanceToSqr(
                    new Vec3(w.x() + 0.5, w.y() + 0.5, w.z() + 0.5))))) : Integer.MAX_VALUE);
            isOwner.add(owner);
            costs.add(WaystoneTeleporter.costLevels(player, destination.dimension(), destination.pos(), freeTravel));
            isGlobal.add(w.global());
            isNatural.add(w.natural());
            indexed.add(true);
            keys.add(key);
        }
        if (refreshId == 0 && unindexed > 0) player.displayClientMessage(
                Component.translatable("message.minetp.unindexed_destinations", unindexed), false);
        // The full list is still sent when it exceeds MAX_ENTRIES; the player is only told the
        // total once, on a fresh open.
        if (refreshId == 0 && names.size() > WaystoneListPayload.MAX_ENTRIES) {
            player.displayClientMessage(Component.translatable("message.minetp.list_limit",
                    WaystoneListPayload.MAX_ENTRIES, names.size()), false);
        }
        PacketDistributor.sendToPlayer(player, new WaystoneListPayload(names, dims, distances, isOwner, isGlobal, keys, isNatural, costs, indexed, refreshId));
    }

    /**
     * Checks rate limit and travel rules now, so errors such as missing XP are reported at once,
     * then queues the request; a second request from the same player while one is pending is
     * silently dropped.
     */
    public static void handleTeleport(ServerPlayer player, String key) {
        if (!RequestRateLimiter.allow(travelRequests, player.getUUID(), System.currentTimeMillis(), 2000L, 4)) return;
        if (validateTravel(player, key) == null) return;
        TeleportRequestQueue.Admission admission = teleportQueue.offer(player.getUUID(), key);
        if (admission == TeleportRequestQueue.Admission.DUPLICATE) return;
        if (admission == TeleportRequestQueue.Admission.FULL) {
            player.displayClientMessage(Component.translatable("message.minetp.teleport_queue_full"), true);
            return;
        }
        player.displayClientMessage(Component.translatable("message.minetp.teleport_queued"), true);
    }

    /**
     * Runs from the tick loop, so everything is checked again: the block may have been broken,
     * access changed or the scroll moved since the request was queued.
     */
    private static void processTeleport(ServerPlayer player, String key) {
        Destination destination = validateTravel(player, key);
        if (destination == null) return;
        WaystoneBlockEntity w = waystoneAt(destination.level(), destination.pos());
        // A destination with no waystone block is treated as gone: its key is removed from the
        // registry and from every player's activations before the player is told.
        if (w == null) {
            WaystoneManager.get(player.server).remove(destination.canonicalKey());
            PlayerWaystoneData.get(player.server).removeFromAll(destination.canonicalKey());
            player.displayClientMessage(Component.translatable("message.minetp.no_destination"), true);
            return;
        }
        WaystoneManager.register(w);
        // The key must name the block entity's own position; a key pointing at a top block or
        // pillar cell resolves to its master elsewhere and is refused without a message.
        if (!w.getBlockPos().equals(destination.pos())) return;
        if (!WaystoneAccess.canTravel(PlayerWaystoneData.get(player.server)
                .hasActivated(player.getUUID(), destination.canonicalKey()), w.isOwnedBy(player.getUUID()), w.isGlobal()))
            return;
        InteractionHand hand = scrollHand(player);
        boolean freeTravel = MineTPConfig.scrollFreeTravel && hand != null;
        String error = WaystoneTeleporter.teleport(player, destination.dimension(), destination.pos(), freeTravel);
        // The scroll is only consumed, and its session ended, after a successful teleport;
        // creative players keep the item.
        if (error == null && hand != null) {
            if (!player.isCreative()) player.getItemInHand(hand).shrink(1);
            ScrollUse.end(scrollSessions, player.getUUID());
            player.displayClientMessage(Component.translatable("message.minetp.scroll_spent"), true);
        }
        if (error != null) {
            // For missing XP the shortfall message is given the level cost from the three-argument
            // costLevels, without the freeTravel flag.
            if ("not_enough_xp".equals(error)) {
                player.displayClientMessage(Component.translatable("message.minetp.not_enough_xp_levels",
                        WaystoneTeleporter.costLevels(player, destination.dimension(), destination.pos())), true);
            }
            else player.displayClientMessage(Component.translatable("message.minetp." + error), true);
        } else player.displayClientMessage(Component.translatable("message.minetp.teleported", w.getName()), true);
    }

    /**
     * Returns the parsed destination only when the player is alive, the key is valid and
     * activated, the registry entry, if any, allows travel, and the teleporter's preflight passes;
     * failing preflight also messages the player.
     */
    private static Destination validateTravel(ServerPlayer player, String key) {
        if (!player.isAlive()) return null;
        Destination destination = parseDestination(player, key);
        if (destination == null || !PlayerWaystoneData.get(player.server).hasActivated(player.getUUID(), key)) return null;
        var entry = WaystoneManager.get(player.server).find(key);
        // An unindexed key is not blocked here; processTeleport checks access against the block
        // entity itself.
        if (entry != null && !WaystoneAccess.canTravel(true, entry.isOwnedBy(player.getUUID()), entry.global())) return null;
        boolean freeTravel = MineTPConfig.scrollFreeTravel && scrollHand(player) != null;
        String error = WaystoneTeleporter.preflight(player, destination.dimension(), destination.pos(), freeTravel);
        if (error != null) {
            player.displayClientMessage("not_enough_xp".equals(error)
                    ? Component.translatable("message.minetp.not_enough_xp_levels",
                    WaystoneTeleporter.costLevels(player, destination.dimension(), destination.pos()))
                    : Component.translatable("message.minetp." + error), true);
            return null;
        }
        return destination;
    }

    /**
     * Expects keys shaped like minecraft:overworld|10,64,-5. The limit of 2 keeps any later bar in
     * the coordinate part, and the -1 limit keeps empty trailing fields, so 10,64, yields three
     * parts and then fails to parse.
     */
    private static Destination parseDestination(ServerPlayer player, String key) {
        if (key == null || key.length() > 256) return null;
        String[] parts = key.split("\\|", 2);
        if (parts.length != 2) return null;
        ResourceLocation dimLoc = ResourceLocation.tryParse(parts[0]);
        if (dimLoc == null) return null;
        String[] xyz = parts[1].split(",", -1);
        if (xyz.length != 3) return null;
        int x, y, z;
        try {
            x = Integer.parseInt(xyz[0].trim());
            y = Integer.parseInt(xyz[1].trim());
            z = Integer.parseInt(xyz[2].trim());
        } catch (NumberFormatException exception) {
            return null;
        }
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, dimLoc);
        String canonicalKey = WaystoneManager.keyOf(dimension, x, y, z);
        // Rebuilding the key with keyOf and requiring an exact match rejects any spelling keyOf
        // would not produce for the same values, so every later lookup uses one form per waystone.
        if (!canonicalKey.equals(key)) return null;
        ServerLevel level = player.server.getLevel(dimension);
        // x and z must lie strictly inside ±30,000,000, y in the level's build range with the
        // maximum excluded, and the dimension must exist on this server.
        if (level == null || x <= -30_000_000 || x >= 30_000_000 || z <= -30_000_000 || z >= 30_000_000
                || y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) return null;
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.getWorldBorder().isWithinBounds(pos)) return null;
        return new Destination(dimension, level, pos, canonicalKey);
    }

    private record Destination(ResourceKey<Level> dimension, ServerLevel level, BlockPos pos, String canonicalKey) {}

    /**
     * Edits are limited to 8 per 2000 ms window; unknown actions and invalid keys are dropped
     * silently.
     */
    public static void handleEdit(ServerPlayer player, WaystoneEditPayload msg) {
        if (!RequestRateLimiter.allow(editRequests, player.getUUID(), System.currentTimeMillis(), 2000L, 8)) return;
        String key = msg.key();
        Destination destination = parseDestination(player, key);
        if (destination == null) return;
        if (!msg.action().equals("rename") && !msg.action().equals("global") && !msg.action().equals("unglobal")) return;
        WaystoneManager.Entry indexed = WaystoneManager.get(player.server).find(key);
        // Non-operators must own the registry entry as well as the block entity below; a missing
        // entry therefore blocks them without a message.
        if (!player.hasPermissions(2) && (indexed == null || !indexed.isOwnedBy(player.getUUID()))) return;
        WaystoneBlockEntity w = waystoneAt(destination.level(), destination.pos());
        if (w == null) return;

        boolean owner = w.isOwnedBy(player.getUUID()) || player.hasPermissions(2);
        if (!owner) {
            player.displayClientMessage(Component.translatable("message.minetp.cant_break"), true);
            return;
        }

        // On a natural pillar both global and unglobal make it global, so such a waystone cannot
        // be made personal through this path.
        if (w.getBlockState().getBlock() instanceof ElysianPillarBlock
                && (msg.action().equals("global") || msg.action().equals("unglobal"))) {
            w.setGlobal(true);
            player.displayClientMessage(Component.translatable("message.minetp.made_global"), true);
            return;
        }

        switch (msg.action()) {
            case "rename" -> {
                // The length check runs on the untrimmed name, and the stored name is the trimmed
                // one.
                if (msg.newName() != null && !msg.newName().isBlank() && msg.newName().length() <= 40) {
                    w.setName(msg.newName().trim());
                    player.displayClientMessage(Component.translatable("message.minetp.renamed"), true);
                }
            }
            case "global" -> {
                w.setGlobal(true);
                player.displayClientMessage(Component.translatable("message.minetp.made_global"), true);
            }
            case "unglobal" -> {
                w.setGlobal(false);
                player.displayClientMessage(Component.translatable("message.minetp.made_personal"), true);
            }
        }
    }

    /**
     * Decides who may break any waystone block and, for top blocks and pillar cells, takes the
     * whole structure down by hand instead of the vanilla path.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        BlockPos pos = event.getPos();

        // Block kind is read before anything is removed, since waystoneAt and the branches below
        // rely on the blocks still being there.
        boolean isTop = level.getBlockState(pos).getBlock() instanceof WaystoneTopBlock;
        boolean isCell = PillarLayout.isCell(level.getBlockState(pos));
        WaystoneBlockEntity w = waystoneAt(level, pos);
        if (w == null) return;
        BlockPos realPos = w.getBlockPos();

        boolean isNaturalPillar = level.getBlockState(realPos).getBlock() instanceof ElysianPillarBlock;
        // Natural pillars can only be broken in creative mode; other waystones need the owner or
        // permission level 2.
        boolean allowed = isNaturalPillar ? player.isCreative()
                : w.isOwnedBy(player.getUUID()) || player.hasPermissions(2);
        if (!allowed) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.minetp.cant_break"), true);
            return;
        }

        String key = WaystoneManager.keyOf(level.dimension(), realPos.getX(), realPos.getY(), realPos.getZ());
        // Activations are removed for all players before the break proceeds, whichever path is
        // taken below.
        PlayerWaystoneData.get(player.server).removeFromAll(key);
        // Pillar masters and main blocks break through the normal vanilla path.
        if (isNaturalPillar && !isCell) return;
        if (!isTop && !isCell) return;
        event.setCanceled(true);
        // A pillar cell removes the entire pillar from its master; a top block removes itself,
        // drops the bottom block's items unless it is a natural pillar, then removes the bottom.
        if (isCell) {
            PillarLayout.removeEntire(level, realPos);
        } else {
            level.removeBlock(pos, false);
            BlockState bottomState = level.getBlockState(realPos);
            if (bottomState.getBlock() instanceof WaystoneBlock && !isNaturalPillar)
                Block.dropResources(bottomState, level, realPos, null, player, player.getMainHandItem());
            level.removeBlock(realPos, false);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID playerId = event.getEntity().getUUID();
        // Pending teleports are dropped on logout, since the tick loop would skip the player
        // anyway but the entry would still occupy the queue.
        teleportQueue.cancel(playerId);
        ScrollUse.end(scrollSessions, playerId);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerWaystoneData data = PlayerWaystoneData.get(player.server);
            data.updateName(player.getUUID(), player.getName().getString());
            // Only operators are told about legacy data, and only while it exists on disk and has
            // not been imported; the message points them to /minetp data import-legacy.
            if (player.hasPermissions(2)
                    && !data.legacyImported()
                    && Files.exists(PlayerWaystoneData.legacyPath())) {
                player.sendSystemMessage(Component.literal(
                        "[MineTP] Hay datos antiguos pendientes. En el mundo correcto, ejecuta /minetp data import-legacy. "
                                + "Se conserva el original y se crea respaldo."));
            }
        }
    }
}
