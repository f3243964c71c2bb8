/*
 * Round-trips VillagePillarData through NBT. Each village key is either placed, with a BlockPos,
 * or pending, and the test shows that marking a placed village as pending leaves it placed. A
 * saved entry flagged as placed but carrying no coordinates loads as pending.
 */
package com.belranor.minetp.manager;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;

class VillagePillarDataTest {
    @Test
    void saveThenLoadKeepsPlacedAndPendingVillages() {
        VillagePillarData data = new VillagePillarData();
        data.markPlaced("placed", new BlockPos(1, 64, -2));
        // placedCount 1 and pendingCount 2 after loading show that this call did not demote the
        // placed village.
        data.markPending("placed");
        data.markPending("pending");
        CompoundTag tag = data.save(new CompoundTag(), RegistryAccess.INSTANCE);
        // A hand-built entry with Placed set but no position is appended to the saved Villages
        // list.
        CompoundTag noX = new CompoundTag();
        noX.putString("Key", "noX");
        noX.putBoolean("Placed", true);
        ((ListTag) tag.get("Villages")).add(noX);

        VillagePillarData loaded = VillagePillarData.load(tag, RegistryAccess.INSTANCE);
        assertTrue(loaded.isPlaced("placed"));
        assertEquals(new BlockPos(1, 64, -2), loaded.placedAt("placed"));
        assertTrue(loaded.isKnown("pending") && !loaded.isPlaced("pending"));
        // Without a position, the Placed flag is not honoured and the village counts as pending
        // instead.
        assertTrue(loaded.isKnown("noX") && !loaded.isPlaced("noX"));
        assertEquals(1, loaded.placedCount());
        assertEquals(2, loaded.pendingCount());
    }
}
