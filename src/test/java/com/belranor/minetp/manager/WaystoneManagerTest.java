/*
 * Tests WaystoneManager, which stores Entry values under a key and saves them as a Destinations
 * list in NBT. An Entry holds dimension, x, y, z, name, owner, a global flag and a natural flag.
 * Loading forces natural entries to have no owner and to be global, and drops entries whose
 * dimension is invalid. nearestNatural returns the closest natural entry in a dimension within a
 * range.
 */
package com.belranor.minetp.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.belranor.minetp.manager.WaystoneManager.Entry;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;

class WaystoneManagerTest {
    private static final String OVERWORLD = "minecraft:overworld";
    private final UUID owner = UUID.randomUUID();

    @Test
    void saveThenLoadMakesNaturalEntriesOwnerlessAndGlobalAndDropsBadDimensions() {
        WaystoneManager manager = new WaystoneManager();
        // The natural entry is given an owner and global false on purpose, so the test can show
        // that load resets both.
        Entry natural = new Entry(OVERWORLD, 1, 64, 2, "Pillar", owner, false, true);
        Entry placed = new Entry(OVERWORLD, 3, 64, 4, "Home", owner, false, false);
        manager.put(natural);
        manager.put(placed);
        CompoundTag tag = manager.save(new CompoundTag(), RegistryAccess.INSTANCE);
        // With no coordinates and an invalid dimension id, this entry's key would be Bad
        // Dim!|0,0,0; load must skip it rather than fail.
        CompoundTag bad = new CompoundTag();
        bad.putString("Dimension", "Bad Dim!");
        bad.putString("Name", "Lost");
        ((ListTag) tag.get("Destinations")).add(bad);

        WaystoneManager loaded = WaystoneManager.load(tag, RegistryAccess.INSTANCE);
        // Entries are compared by value: the owner is now null and global is true, while position
        // and name are unchanged.
        assertEquals(new Entry(OVERWORLD, 1, 64, 2, "Pillar", null, true, true), loaded.find(natural.key()));
        assertEquals(placed, loaded.find(placed.key()));
        assertNull(loaded.find("Bad Dim!|0,0,0"));
    }

    @Test
    void nearestNaturalHonoursRangeDimensionAndNaturalFlag() {
        WaystoneManager manager = new WaystoneManager();
        Entry near = new Entry(OVERWORLD, 100, 64, 0, "Near", null, true, true);
        manager.put(near);
        manager.put(new Entry(OVERWORLD, 300, 64, 0, "Far", null, true, true));
        // Placed is global and only 5 away, but it is not natural, so it never counts as the
        // nearest.
        manager.put(new Entry(OVERWORLD, 5, 64, 0, "Placed", owner, true, false));
        manager.put(new Entry("minecraft:the_nether", 0, 64, 0, "Nether", null, true, true));
        // The arguments are dimension, x, z and range; Near lies exactly 100 away, so a range of
        // 100 finds it and 99 does not.
        assertEquals(near, manager.nearestNatural(OVERWORLD, 0, 0, 100));
        assertNull(manager.nearestNatural(OVERWORLD, 0, 0, 99));
        // From x 250, Far is 50 away and Near is 150, so Far is returned.
        assertEquals("Far", manager.nearestNatural(OVERWORLD, 250, 0, 1000).name());
        // No entries exist in the End, and the Nether entry does not count because it is in
        // another dimension.
        assertNull(manager.nearestNatural("minecraft:the_end", 0, 0, 1000));
    }
}
