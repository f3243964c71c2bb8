/*
 * Keeps per-world, per-player waystone discovery keys and last-known player names in the
 * overworld's saved-data storage, written as NBT with a schema version. get() returns the single
 * stored instance and refuses to create an empty one when a data file is already present. The
 * mutators set the dirty flag only when something actually changes, so the game rewrites the file
 * only after real edits. importLegacy() merges an older JSON file from the config directory into
 * this world, only once, after fully parsing it and backing it up. load() and save() convert
 * between the two maps and an NBT list of player compounds.
 */
package com.belranor.minetp.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.FMLPaths;

public final class PlayerWaystoneData extends SavedData {
    /**
     * Serves as the storage key and as the base of the data/<name>.dat file name that get()
     * checks.
     */
    private static final String DATA_NAME = "minetp_players";
    /**
     * Linked collections keep insertion order, so players and their discoveries are saved in the
     * order they were first added.
     */
    private final Map<UUID, Set<String>> activated = new LinkedHashMap<>();
    private final Map<UUID, String> nameCache = new LinkedHashMap<>();
    private boolean legacyImported;

    public static PlayerWaystoneData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(() -> {
                    // The factory is only called when no data was loaded. If the file exists
                    // anyway, it throws rather than starting empty, because an empty instance
                    // could later be saved over the player data.
                    if (Files.exists(server.getWorldPath(LevelResource.ROOT).resolve("data/" + DATA_NAME + ".dat")))
                        throw new IllegalStateException("MineTP player data could not be loaded; restore the world backup");
                    return new PlayerWaystoneData();
                }, PlayerWaystoneData::load),
                DATA_NAME);
    }

    public boolean hasActivated(UUID player, String key) { return activated.getOrDefault(player, Set.of()).contains(key); }
    /**
     * Set.add returns false for a key the player already has, so a repeated discovery does not
     * mark the data dirty.
     */
    public void addActivated(UUID player, String key) { if (activated.computeIfAbsent(player, x -> new LinkedHashSet<>()).add(key)) setDirty(); }
    public void removeFromAll(String key) {
        boolean changed = false;
        for (Set<String> set : activated.values()) changed |= set.remove(key);
        // Players left with no discoveries are dropped; their cached names stay in nameCache.
        activated.values().removeIf(Set::isEmpty);
        if (changed) setDirty();
    }
    /**
     * Returns an immutable snapshot, so callers cannot change the stored set through it.
     */
    public List<String> getActivated(UUID player) { return List.copyOf(activated.getOrDefault(player, Set.of())); }
    public void updateName(UUID player, String name) {
        // Map.put returns the previous name, so the data is marked dirty only for a new or
        // different name. Null or empty names are ignored.
        if (player != null && name != null && !name.isEmpty() && !name.equals(nameCache.put(player, name))) setDirty();
    }
    public String resolveName(UUID player, String recorded) {
        String name = nameCache.get(player);
        // Lookup order: cached name, then the caller's recorded name, then "?" when both are
        // missing or empty.
        return name != null ? name : (recorded == null || recorded.isEmpty() ? "?" : recorded);
    }
    public boolean legacyImported() { return legacyImported; }

    public static Path legacyPath() { return FMLPaths.CONFIGDIR.get().resolve("minetp_players.json"); }

    public int importLegacy(Path legacy, Path backupDir) throws IOException {
        if (legacyImported) throw new IllegalStateException("Legacy discoveries were already imported into this world");
        String raw = Files.readString(legacy);
        // Parsing, with all its validation, happens before anything is written. A malformed legacy
        // file throws here and leaves no backup and no merged data.
        PlayerWaystoneData parsed = parseLegacy(JsonParser.parseString(raw).getAsJsonObject());
        Files.createDirectories(backupDir);
        Path copy = backupDir.resolve("minetp_players-legacy-" + UUID.randomUUID() + ".json");
        // The random UUID in the name together with CREATE_NEW means an earlier backup is never
        // overwritten.
        Files.writeString(copy, raw, StandardOpenOption.CREATE_NEW);
        int added = 0;
        for (Map.Entry<UUID, Set<String>> entry : parsed.activated.entrySet())
            for (String key : entry.getValue())
                if (!hasActivated(entry.getKey(), key)) { addActivated(entry.getKey(), key); added++; }
        // Names already cached in this world take precedence over legacy ones.
        parsed.nameCache.forEach(nameCache::putIfAbsent);
        legacyImported = true;
        setDirty();
        return added;
    }

    static PlayerWaystoneData parseLegacy(JsonObject root) {
        // A missing schemaVersion is treated as version 1; any other value aborts, including a
        // fractional one, which makes intValueExact throw.
        if (root.has("schemaVersion") && root.get("schemaVersion").getAsBigDecimal().intValueExact() != 1)
            throw new IllegalArgumentException("Unsupported legacy player schema");
        PlayerWaystoneData parsed = new PlayerWaystoneData();
        if (!root.has("activated") || !root.get("activated").isJsonObject())
            throw new IllegalArgumentException("Missing legacy discoveries object");
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("activated").entrySet()) {
            // UUID.fromString throws IllegalArgumentException for a malformed player id, and that
            // aborts the whole import.
            UUID player = UUID.fromString(entry.getKey());
            for (JsonElement key : entry.getValue().getAsJsonArray()) {
                // Each key must be a non-empty string of at most 256 characters. A non-array
                // player entry also throws, from getAsJsonArray.
                if (!key.isJsonPrimitive() || !key.getAsJsonPrimitive().isString()
                        || key.getAsString().isEmpty() || key.getAsString().length() > 256)
                    throw new IllegalArgumentException("Invalid legacy destination key");
                parsed.addActivated(player, key.getAsString());
            }
        }
        if (root.has("nameCache"))
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("nameCache").entrySet()) {
                if (!entry.getValue().isJsonPrimitive() || !entry.getValue().getAsJsonPrimitive().isString())
                    throw new IllegalArgumentException("Invalid cached player name");
                // Empty names pass this check but are then silently dropped by updateName.
                parsed.updateName(UUID.fromString(entry.getKey()), entry.getValue().getAsString());
            }
        return parsed;
    }

    public static PlayerWaystoneData load(CompoundTag tag, HolderLookup.Provider provider) {
        // A tag with no SchemaVersion reads as 0, so it is rejected too.
        if (tag.getInt("SchemaVersion") != 1) throw new IllegalArgumentException("Unsupported player data schema");
        PlayerWaystoneData parsed = new PlayerWaystoneData();
        for (Tag raw : tag.getList("Players", Tag.TAG_COMPOUND)) {
            CompoundTag compound = (CompoundTag) raw;
            UUID id = compound.getUUID("Id");
            for (Tag key : compound.getList("Discoveries", Tag.TAG_STRING))
                parsed.addActivated(id, key.getAsString());
            parsed.updateName(id, compound.getString("Name"));
        }
        parsed.legacyImported = tag.getBoolean("LegacyImported");
        // Rebuilding through addActivated and updateName marks the instance dirty, so this clears
        // the flag to avoid an immediate rewrite after loading.
        parsed.setDirty(false);
        return parsed;
    }

    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt("SchemaVersion", 1);
        tag.putBoolean("LegacyImported", legacyImported);
        // The union keeps players who have only a cached name or only discoveries.
        Set<UUID> ids = new LinkedHashSet<>(activated.keySet());
        ids.addAll(nameCache.keySet());
        ListTag players = new ListTag();
        for (UUID id : ids) {
            CompoundTag player = new CompoundTag();
            player.putUUID("Id", id);
            // Players with no cached name are written with "", which load() then ignores through
            // updateName.
            player.putString("Name", nameCache.getOrDefault(id, ""));
            ListTag discoveries = new ListTag();
            for (String key : activated.getOrDefault(id, Set.of())) discoveries.add(StringTag.valueOf(key));
            player.put("Discoveries", discoveries);
            players.add(player);
        }
        tag.put("Players", players);
        return tag;
    }
}
