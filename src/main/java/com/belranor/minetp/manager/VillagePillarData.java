/*
 * Keeps a persistent map from village key to placement state, held in the overworld's data storage
 * under a fixed name so one instance serves the whole server. Callers mark a village pending when
 * first seen and placed once its pillar is set; forget drops it and the count methods scan every
 * entry. Each mutation that actually changes the map calls setDirty so the storage writes it out,
 * and save and load convert the map to and from a list of compound tags.
 */
package com.belranor.minetp.manager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists which villages were examined and where (if anywhere) their Elysian Pillar
 * was placed. A "pending" village is known but has no recorded placement.
 */
public class VillagePillarData extends SavedData {
    private static final String DATA_NAME = "minetp_village_pillars";

    public enum State { PENDING, PLACED }

    /** Placement state of a village and, once placed, the pillar position. */
    public record Entry(State state, BlockPos pos) {}

    /**
     * A PLACED entry holds an immutable position; a PENDING one holds null.
     */
    private final Map<String, Entry> villages = new HashMap<>();

    /**
     * Returns the already loaded instance if there is one, otherwise reads it through load or
     * creates an empty one; always the overworld's storage, whatever level the caller is in.
     */
    public static VillagePillarData get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(VillagePillarData::new, VillagePillarData::load), DATA_NAME);
    }

    public boolean isPlaced(String villageKey) {
        Entry e = villages.get(villageKey);
        return e != null && e.state() == State.PLACED;
    }

    public boolean isKnown(String villageKey) {
        return villages.containsKey(villageKey);
    }

    public BlockPos placedAt(String villageKey) {
        Entry e = villages.get(villageKey);
        return e != null ? e.pos() : null;
    }

    public void markPending(String villageKey) {
        // A placed village is never downgraded to pending; for an already pending village the put
        // replaces an equal entry, and setDirty fires only when the key was new.
        if (isPlaced(villageKey)) return;
        if (villages.put(villageKey, new Entry(State.PENDING, null)) == null) setDirty();
    }

    public void markPlaced(String villageKey, BlockPos pos) {
        // immutable() stops a mutable position passed in from later changing the stored entry.
        Entry previous = villages.put(villageKey, new Entry(State.PLACED, pos.immutable()));
        // Only marks the data dirty when the recorded state or location changed.
        if (previous == null || previous.state() != State.PLACED || !pos.equals(previous.pos())) setDirty();
    }

    /** Forgets a village; returns whether it was known. */
    public boolean forget(String villageKey) {
        if (villages.remove(villageKey) == null) return false;
        setDirty();
        return true;
    }

    public int placedCount() {
        return (int) villages.values().stream().filter(e -> e.state() == State.PLACED).count();
    }

    public int pendingCount() {
        return (int) villages.values().stream().filter(e -> e.state() == State.PENDING).count();
    }

    public static VillagePillarData load(CompoundTag tag, HolderLookup.Provider provider) {
        VillagePillarData data = new VillagePillarData();
        for (Tag value : tag.getList("Villages", Tag.TAG_COMPOUND)) {
            CompoundTag item = (CompoundTag) value;
            String key = item.getString("Key");
            // Entries without a key are skipped.
            if (key.isEmpty()) continue;
            boolean placed = item.getBoolean("Placed");
            // A placed flag without an X coordinate falls back to PENDING rather than a placed
            // entry with no position; Y and Z read as 0 if absent.
            BlockPos pos = placed && item.contains("X")
                    ? new BlockPos(item.getInt("X"), item.getInt("Y"), item.getInt("Z"))
                    : null;
            data.villages.put(key, pos != null ? new Entry(State.PLACED, pos) : new Entry(State.PENDING, null));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // The schema version is written here but not read back by load.
        tag.putInt("SchemaVersion", 1);
        ListTag list = new ListTag();
        for (var entry : villages.entrySet()) {
            CompoundTag item = new CompoundTag();
            item.putString("Key", entry.getKey());
            // An entry is written as placed only when it has a position, matching load, which
            // turns a placed flag without coordinates into pending.
            boolean placed = entry.getValue().state() == State.PLACED && entry.getValue().pos() != null;
            item.putBoolean("Placed", placed);
            if (placed) {
                item.putInt("X", entry.getValue().pos().getX());
                item.putInt("Y", entry.getValue().pos().getY());
                item.putInt("Z", entry.getValue().pos().getZ());
            }
            list.add(item);
        }
        tag.put("Villages", list);
        return tag;
    }

}
