/*
 * Keeps a persistent map of waystones keyed by dimension and block position, held in the
 * overworld's data storage so all dimensions share one registry. Block entities are recorded
 * through register, either singly or in bulk by rebuildLoaded scanning chunks already loaded near
 * online players; lookups go through find, keyOf and nearestNatural. put and remove mark the data
 * dirty only on a real change, and save and load turn the map into a list of compound tags and
 * back.
 */
package com.belranor.minetp.manager;

import com.belranor.minetp.block.ElysianPillarBlock;
import com.belranor.minetp.block.WaystoneBlockEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** Persistent registry of all known Waystones, stored with the overworld's saved data. */
public class WaystoneManager extends SavedData {
    private static final String DATA_NAME = "minetp_waystones";

    /**
     * natural marks an Elysian Pillar; register and load both force such entries to have no owner
     * and to be global.
     */
    public record Entry(String dimension, int x, int y, int z, String name, UUID owner, boolean global, boolean natural) {
        public String key() {
            // Dimension id, a bar, then x,y,z, e.g. minecraft:overworld|10,64,-5; two entries at
            // the same block replace each other.
            return dimension + "|" + x + "," + y + "," + z;
        }
        public boolean isOwnedBy(UUID player) {
            return owner != null && owner.equals(player);
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    public Entry find(String key) {
        return entries.get(key);
    }

    /** Finds the closest natural pillar in the dimension within the given horizontal range. */
    public Entry nearestNatural(String dimension, int x, int z, int maxBlocks) {
        // Distances stay squared so no root is needed, and squaring is done in long so large
        // offsets do not overflow; maxBlocks 100 gives limit 10000, so a pillar at dx 60, dz 80
        // (exactly 10000) still qualifies. Ties keep the first entry met in map iteration order.
        long limit = (long) maxBlocks * maxBlocks;
        Entry best = null;
        long bestDistance = Long.MAX_VALUE;
        for (Entry entry : entries.values()) {
            if (!entry.natural() || !entry.dimension().equals(dimension)) continue;
            long dx = entry.x() - x, dz = entry.z() - z;
            long distance = dx * dx + dz * dz;
            if (distance <= limit && distance < bestDistance) {
                best = entry;
                bestDistance = distance;
            }
        }
        return best;
    }

    public void put(Entry entry) {
        // Map.put returns the replaced entry and record equality compares every field, so
        // re-registering an unchanged waystone leaves the data clean while a rename or owner
        // change marks it dirty.
        if (!entry.equals(entries.put(entry.key(), entry))) setDirty();
    }

    public void remove(String key) {
        if (entries.remove(key) != null) setDirty();
    }

    /**
     * Registers every Waystone block entity in already loaded chunks around each online
     * player, returning how many were found.
     */
    public static int rebuildLoaded(MinecraftServer server, int radiusBlocks) {
        int found = 0;
        // Rounds the block radius up to whole chunks, at least one: radius 40 gives (40+15)>>4 =
        // 3, and radius 0 still scans one chunk around each player.
        int radiusChunks = Math.max(1, (radiusBlocks + 15) >> 4);
        for (ServerLevel level : server.getAllLevels()) {
            // Per level, so chunks shared by nearby players are scanned and counted only once
            // within that level.
            Set<Long> visited = new HashSet<>();
            for (ServerPlayer player : level.players()) {
                // Shifting by 4 turns a block coordinate into a chunk coordinate and floors
                // negatives: block -1 is chunk -1.
                int pcx = player.getBlockX() >> 4, pcz = player.getBlockZ() >> 4;
                for (int cx = pcx - radiusChunks; cx <= pcx + radiusChunks; cx++) {
                    for (int cz = pcz - radiusChunks; cz <= pcz + radiusChunks; cz++) {
                        long id = ChunkPos.asLong(cx, cz);
                        if (!visited.add(id)) continue;
                        // getChunkNow returns null for chunks not loaded, which are skipped
                        // instead of being loaded.
                        var chunk = level.getChunkSource().getChunkNow(cx, cz);
                        if (chunk == null) continue;
                        for (var block : chunk.getBlockEntities().values()) {
                            if (block instanceof WaystoneBlockEntity waystone) {
                                register(waystone);
                                // Counts each waystone block entity met, including ones register
                                // ignores or whose entry was already unchanged.
                                found++;
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    public static void register(WaystoneBlockEntity block) {
        // Only block entities in a server level that are not removed are recorded.
        if (!(block.getLevel() instanceof ServerLevel level) || block.isRemoved()) return;
        BlockPos pos = block.getBlockPos();
        // An Elysian Pillar is stored as natural, with its owner dropped and always global.
        boolean natural = block.getBlockState().getBlock() instanceof ElysianPillarBlock;
        get(level.getServer()).put(new Entry(level.dimension().location().toString(),
                pos.getX(), pos.getY(), pos.getZ(), block.getName(),
                natural ? null : block.getOwnerUuid(), natural || block.isGlobal(), natural));
    }

    public static WaystoneManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Loaded through load on first access, then returned from the storage's cache.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(WaystoneManager::new, WaystoneManager::load), DATA_NAME);
    }

    public static WaystoneManager load(CompoundTag tag, HolderLookup.Provider provider) {
        WaystoneManager data = new WaystoneManager();
        for (Tag value : tag.getList("Destinations", Tag.TAG_COMPOUND)) {
            CompoundTag item = (CompoundTag) value;
            String dimension = item.getString("Dimension");
            // Entries whose dimension is not a valid resource location are dropped on load.
            if (ResourceLocation.tryParse(dimension) == null) continue;
            boolean natural = item.getBoolean("Natural");
            // Owner is read only when the tag has one and the entry is not natural, matching the
            // rules register applies.
            Entry entry = new Entry(dimension, item.getInt("X"), item.getInt("Y"), item.getInt("Z"),
                    item.getString("Name"), natural || !item.hasUUID("Owner") ? null : item.getUUID("Owner"),
                    natural || item.getBoolean("Global"), natural);
            data.entries.put(entry.key(), entry);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt("SchemaVersion", 1);
        ListTag list = new ListTag();
        for (Entry entry : entries.values()) {
            CompoundTag item = new CompoundTag();
            item.putString("Dimension", entry.dimension());
            item.putInt("X", entry.x());
            item.putInt("Y", entry.y());
            item.putInt("Z", entry.z());
            item.putString("Name", entry.name());
            // Owner is written only when set; load checks for it with hasUUID.
            if (entry.owner() != null) item.putUUID("Owner", entry.owner());
            item.putBoolean("Global", entry.global());
            item.putBoolean("Natural", entry.natural());
            list.add(item);
        }
        tag.put("Destinations", list);
        return tag;
    }

    public static String keyOf(ResourceKey<Level> dim, int x, int y, int z) {
        // Builds a throwaway entry only to reuse its key format, so a lookup from a dimension key
        // and coordinates matches keys stored by register.
        return new Entry(dim.location().toString(), x, y, z, "", null, false, false).key();
    }
}
