/*
 * Checks PlayerWaystoneData, which keeps activated waystone keys and names for each player UUID. A
 * legacy JSON object mapping UUID strings to arrays of keys can be parsed, or imported from a
 * file: the import merges in only the new keys, keeps one raw backup copy, and can run only once.
 * Bad input is rejected before anything is applied. The NBT save and load round trip, using
 * RegistryAccess.INSTANCE, must keep discoveries, names and the imported flag.
 */
package com.belranor.minetp.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerWaystoneDataTest {
    @TempDir
    Path dir;
    /**
     * JUnit creates a new instance of the class for each test by default, so every test gets two
     * fresh random UUIDs.
     */
    private final UUID a = UUID.randomUUID(), b = UUID.randomUUID();

    @Test
    void parseLegacyRejectsBadInput() {
        // The rejected inputs are schemaVersion 2, a schemaVersion with no activated map, a key
        // that is not a UUID, and an empty waystone key.
        for (String json : List.of(
                "{\"schemaVersion\": 2, \"activated\": {}}",
                "{\"schemaVersion\": 1}",
                "{\"activated\": {\"not-a-uuid\": [\"k\"]}}",
                "{\"activated\": {\"" + a + "\": [\"\"]}}")) {
            assertThrows(IllegalArgumentException.class,
                    () -> PlayerWaystoneData.parseLegacy(JsonParser.parseString(json).getAsJsonObject()), json);
        }
    }

    @Test
    void importAddsOnlyNewKeysOnceAndKeepsABackup() throws Exception {
        Path legacy = dir.resolve("legacy.json"), backups = dir.resolve("backups");
        // Player a already has A, so only B for a and C for b are new, which gives the import
        // result of 2.
        String raw = "{\"activated\": {\"" + a + "\": [\"A\", \"B\"], \"" + b + "\": [\"C\"]}}";
        Files.writeString(legacy, raw);
        PlayerWaystoneData data = new PlayerWaystoneData();
        data.addActivated(a, "A");
        assertEquals(2, data.importLegacy(legacy, backups));
        // The existing A keeps its place ahead of B and is not added twice.
        assertEquals(List.of("A", "B"), data.getActivated(a));
        assertEquals(List.of("C"), data.getActivated(b));
        try (var files = Files.list(backups)) {
            List<Path> copies = files.toList();
            assertEquals(1, copies.size());
            // The backup directory holds exactly one file, and its contents match the raw JSON
            // exactly.
            assertEquals(raw, Files.readString(copies.get(0)));
        }
        // A second import is refused outright with IllegalStateException, even though it would add
        // nothing new.
        assertThrows(IllegalStateException.class, () -> data.importLegacy(legacy, backups));
    }

    @Test
    void malformedLegacyFileChangesNothing() throws Exception {
        Path legacy = dir.resolve("legacy.json"), backups = dir.resolve("backups");
        // One valid entry sits next to one with a bad key; the valid A must not be applied either,
        // so the whole file is checked before any merge.
        Files.writeString(legacy, "{\"activated\": {\"" + a + "\": [\"A\"], \"bad\": [\"B\"]}}");
        PlayerWaystoneData data = new PlayerWaystoneData();
        assertThrows(IllegalArgumentException.class, () -> data.importLegacy(legacy, backups));
        assertFalse(data.legacyImported());
        assertFalse(data.hasActivated(a, "A"));
        assertFalse(Files.exists(backups));
    }

    @Test
    void loadRejectsMissingSchemaVersion() {
        // An empty tag carries no schemaVersion, which load treats as an error rather than as
        // empty data.
        assertThrows(IllegalArgumentException.class, () -> PlayerWaystoneData.load(new CompoundTag(), RegistryAccess.INSTANCE));
    }

    @Test
    void saveThenLoadKeepsDiscoveriesNamesAndLegacyFlag() throws Exception {
        // An empty activated map still counts as an import, so the flag is set and must survive
        // the round trip.
        Path legacy = Files.writeString(dir.resolve("legacy.json"), "{\"activated\": {}}");
        PlayerWaystoneData data = new PlayerWaystoneData();
        data.addActivated(a, "A");
        data.addActivated(a, "B");
        data.updateName(a, "Alice");
        data.updateName(b, "Bob");
        data.importLegacy(legacy, dir.resolve("backups"));
        PlayerWaystoneData loaded = PlayerWaystoneData.load(data.save(new CompoundTag(), RegistryAccess.INSTANCE), RegistryAccess.INSTANCE);
        assertEquals(List.of("A", "B"), loaded.getActivated(a));
        // The names come from updateName; with a stored name present, the null passed as the
        // second argument is not returned.
        assertEquals("Alice", loaded.resolveName(a, null));
        assertEquals("Bob", loaded.resolveName(b, null));
        assertTrue(loaded.legacyImported());
    }
}
