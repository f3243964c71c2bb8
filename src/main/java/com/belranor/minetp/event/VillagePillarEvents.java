/*
 * Builds a pillar near overworld villages as their chunks load, spreading the work over server
 * ticks. Each chunk load reads the chunk's structure references for village starts within six
 * chunks and queues one attempt per village and chunk pair. Each tick takes one attempt, drops it
 * if the village already has a position or a natural waystone lies close, and otherwise searches
 * that chunk for a spot, levels the ground and builds there. The queue, its key set and the
 * village cache are static, shared across ticks and cleared when the server stops.
 */
package com.belranor.minetp.event;

import com.belranor.minetp.MineTP;
import com.belranor.minetp.block.PillarLayout;
import com.belranor.minetp.config.MineTPConfig;
import com.belranor.minetp.manager.VillagePillarData;
import com.belranor.minetp.manager.WaystoneManager;
import com.belranor.minetp.worldgen.VillagePillarRules;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = MineTP.MOD_ID)
public class VillagePillarEvents {

    /**
     * Caps pending attempts; once reached, chunk loads add nothing until ticks drain the queue at
     * one attempt per tick.
     */
    private static final int MAX_QUEUE = 256;
    /**
     * A start more than this many chunks away on either axis is ignored, so a village is only
     * tried from chunks in a 13 by 13 chunk square around its start.
     */
    private static final int MAX_CHUNK_DISTANCE = 6;

    /**
     * The chunk to search, plus the village's start chunk, which drives both the village centre
     * and the candidate offsets.
     */
    private record Attempt(ChunkPos chunk, String villageKey, int villageChunkX, int villageChunkZ) { }

    private static final Deque<Attempt> queue = new ArrayDeque<>();
    /**
     * Holds a "key@x,z" string for each queued attempt so the same village and chunk pair is not
     * queued twice while it waits.
     */
    private static final Set<String> queued = new HashSet<>();
    // isVillage resolved once per structure, so the per-chunk loop is a map probe instead of a registry lookup
    private static final Map<Structure, Boolean> villageStructures = new HashMap<>();

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!MineTPConfig.villagePillars) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        ChunkAccess chunk = event.getChunk();
        // A chunk with no structure references can hold no village start, so the saved data is
        // never loaded for it.
        if (!chunk.hasAnyStructureReferences()) return;

        VillagePillarData data = VillagePillarData.get(level.getServer());
        String dimension = level.dimension().location().toString();
        ChunkPos here = chunk.getPos();

        for (Map.Entry<Structure, LongSet> entry : chunk.getAllReferences().entrySet()) {
            if (!isVillage(level, entry.getKey())) continue;
            LongSet starts = entry.getValue();
            LongIterator iterator = starts.iterator();
            while (iterator.hasNext()) {
                long packed = iterator.nextLong();
                ChunkPos start = new ChunkPos(packed);
                // For example, with this chunk at x 10 and a start at x 17 the gap is 7, above 6,
                // so that start is skipped.
                if (Math.abs(start.x - here.x) > MAX_CHUNK_DISTANCE) continue;
                if (Math.abs(start.z - here.z) > MAX_CHUNK_DISTANCE) continue;

                String key = VillagePillarRules.villageKey(dimension, start.x, start.z);
                if (data.isPlaced(key)) continue;
                // Returns rather than continues: a full queue ends the scan of this whole chunk.
                if (queue.size() >= MAX_QUEUE) return;
                if (queued.add(key + "@" + here.x + "," + here.z)) {
                    queue.addLast(new Attempt(here, key, start.x, start.z));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (queue.isEmpty()) return;

        Attempt attempt = queue.pollFirst();
        // The key is freed before any check, so an attempt dropped below can be queued again on a
        // later load of the chunk.
        queued.remove(attempt.villageKey() + "@" + attempt.chunk().x + "," + attempt.chunk().z);

        ServerLevel level = event.getServer().getLevel(Level.OVERWORLD);
        if (level == null) return;
        // If the chunk was unloaded since it was queued, the attempt is dropped here.
        if (!level.hasChunk(attempt.chunk().x, attempt.chunk().z)) return;

        VillagePillarData data = VillagePillarData.get(event.getServer());
        if (data.isPlaced(attempt.villageKey())) return;
        // Only markPlaced records a position, so a search that finds no spot leaves the village
        // marked only as pending.
        data.markPending(attempt.villageKey());

        // Middle of the village start chunk, e.g. chunk x 3 gives 3 << 4 + 8 = 56; the y is a
        // filler, since only x and z reach the waystone lookup.
        BlockPos villageCentre = new BlockPos(
                (attempt.villageChunkX() << 4) + 8, level.getMinBuildHeight(),
                (attempt.villageChunkZ() << 4) + 8);
        WaystoneManager.Entry nearby = WaystoneManager.get(event.getServer()).nearestNatural(
                level.dimension().location().toString(), villageCentre.getX(), villageCentre.getZ(), MineTPConfig.pillarMinDistance);
        // A natural waystone within pillarMinDistance of the centre counts as this village's
        // pillar: its position is recorded and nothing is built.
        if (nearby != null) {
            data.markPlaced(attempt.villageKey(), new BlockPos(nearby.x(), nearby.y(), nearby.z()));
            return;
        }

        BlockPos placed = tryPlace(level, attempt);
        if (placed != null) {
            data.markPlaced(attempt.villageKey(), placed);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        queue.clear();
        queued.clear();
        villageStructures.clear();
    }

    /**
     * Tests the structure against the village tag through its registry holder, storing the result
     * per structure so later chunks skip the lookup.
     */
    private static boolean isVillage(ServerLevel level, Structure structure) {
        Boolean cached = villageStructures.get(structure);
        if (cached != null) return cached;
        boolean village = level.registryAccess().registryOrThrow(Registries.STRUCTURE)
                .wrapAsHolder(structure).is(StructureTags.VILLAGE);
        villageStructures.put(structure, village);
        return village;
    }

    private static BlockPos tryPlace(ServerLevel level, Attempt attempt) {
        int baseX = attempt.chunk().getMinBlockX();
        int baseZ = attempt.chunk().getMinBlockZ();
        // Offsets are relative to the chunk's minimum corner and tried in the order given; the
        // first one passing both the ground and volume checks is built on and no later one is
        // tried.
        for (int[] offset : VillagePillarRules.candidateOffsets(level.getSeed(),
                attempt.villageChunkX(), attempt.villageChunkZ(), attempt.chunk().x, attempt.chunk().z)) {
            BlockPos candidate = groundAt(level, baseX + offset[0], baseZ + offset[1]);
            if (candidate == null) continue;
            Plan plan = validate(level, candidate);
            if (plan == null) continue;
            apply(level, candidate, plan);
            // After building, the base must hold the pillar's master block; if not, null is
            // returned and no other candidate is tried.
            return PillarLayout.isMaster(level.getBlockState(candidate)) ? candidate : null;
        }
        return null;
    }

    // First cell above natural ground in the column, scanning down from the surface.
    // Hitting a block that is not usable for the volume first makes the column unusable.
    private static BlockPos groundAt(ServerLevel level, int x, int z) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        int min = level.getMinBuildHeight() + 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Starts one above the motion-blocking height, capped so a full pillar still fits below
        // the build limit; with a height of 70 the first check looks at the block at 70.
        for (int y = Math.min(top + 1, level.getMaxBuildHeight() - PillarLayout.HEIGHT - 1); y > min; y--) {
            if (VillagePillarRules.isNaturalGround(level.getBlockState(cursor.set(x, y - 1, z)))) {
                return new BlockPos(x, y, z);
            }
            if (!VillagePillarRules.isVolumeCellUsable(level.getBlockState(cursor))) {
                return null;
            }
        }
        return null;
    }

    /**
     * Cells to empty in the pillar's volume, cells under the base to fill, and the block to fill
     * them with.
     */
    private record Plan(List<BlockPos> clear, List<BlockPos> fill, BlockState fillWith) { }

    private static Plan validate(ServerLevel level, BlockPos base) {
        // The whole pillar height must fit below the build limit, not just the base.
        if (base.getY() + PillarLayout.HEIGHT >= level.getMaxBuildHeight()) return null;
        if (!level.canSeeSky(base)) return null;
        if (!level.getWorldBorder().isWithinBounds(base)) return null;

        List<BlockPos> clear = new ArrayList<>();
        List<BlockPos> fill = new ArrayList<>();
        Map<BlockState, Integer> groundVotes = new HashMap<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int dx = -PillarLayout.RADIUS; dx <= PillarLayout.RADIUS; dx++) {
            for (int dz = -PillarLayout.RADIUS; dz <= PillarLayout.RADIUS; dz++) {
                int depth = -1;
                // Each column of the footprint needs natural ground one or two blocks below the
                // base; anything unusable in between rejects the spot.
                for (int d = 1; d <= 2; d++) {
                    BlockState state = level.getBlockState(cursor.set(base.getX() + dx, base.getY() - d, base.getZ() + dz));
                    if (VillagePillarRules.isNaturalGround(state)) {
                        depth = d;
                        // Counts which ground block is found under each column, to choose the fill
                        // material.
                        groundVotes.merge(state, 1, Integer::sum);
                        break;
                    }
                    if (!VillagePillarRules.isVolumeCellUsable(state)) return null;
                }
                if (depth < 0) return null;
                if (depth - 1 > 1) return null;
                // Ground two blocks down leaves one gap cell to fill; ground one block down needs
                // no fill, so every column ends flush under the base.
                for (int d = 1; d < depth; d++) {
                    fill.add(new BlockPos(base.getX() + dx, base.getY() - d, base.getZ() + dz));
                }
                // every cell of the volume must be usable; non-air ones get cleared
                for (int dy = 0; dy < PillarLayout.HEIGHT; dy++) {
                    BlockPos pos = new BlockPos(base.getX() + dx, base.getY() + dy, base.getZ() + dz);
                    BlockState state = level.getBlockState(pos);
                    if (!VillagePillarRules.isVolumeCellUsable(state)) return null;
                    if (!state.isAir()) clear.add(pos);
                }
            }
        }

        // The most common ground block wins; on a tie the map's iteration order decides.
        BlockState fillWith = groundVotes.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
        if (fillWith == null) return null;
        // Grass, podzol and mycelium are swapped for plain dirt in the filled cells.
        if (fillWith.is(Blocks.GRASS_BLOCK) || fillWith.is(Blocks.PODZOL) || fillWith.is(Blocks.MYCELIUM)) {
            fillWith = Blocks.DIRT.defaultBlockState();
        }
        return new Plan(clear, fill, fillWith);
    }

    private static void apply(ServerLevel level, BlockPos base, Plan plan) {
        // The volume is emptied from the highest y down before the fill and the build, so the
        // pillar goes into emptied cells.
        plan.clear().stream()
                .sorted((a, b) -> Integer.compare(b.getY(), a.getY()))
                .forEach(pos -> level.removeBlock(pos, false));
        for (BlockPos pos : plan.fill()) {
            // The UPDATE_CLIENTS flag sends the change to clients without notifying neighbouring
            // blocks.
            level.setBlock(pos, plan.fillWith(), Block.UPDATE_CLIENTS);
        }
        PillarLayout.place(level, base);
    }

    /** Places the pillar near a position directly. Bypasses queue and already-placed check. */
    public static boolean placeNear(ServerLevel level, BlockPos near, String villageKey, int villageChunkX, int villageChunkZ) {
        // Searches the chunk containing near; unlike the tick path there is no pending mark, no
        // waystone check and no limit on distance from the village.
        Attempt attempt = new Attempt(new ChunkPos(near), villageKey, villageChunkX, villageChunkZ);
        BlockPos placed = tryPlace(level, attempt);
        if (placed == null) return false;
        VillagePillarData.get(level.getServer()).markPlaced(villageKey, placed);
        return true;
    }
}
