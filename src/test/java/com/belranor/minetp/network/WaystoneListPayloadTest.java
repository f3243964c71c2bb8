/*
 * Checks the stream codec of WaystoneListPayload, a payload built from parallel lists. A two-entry
 * payload must come back equal from a round trip. A cost outside zero to five must be rejected,
 * and so must a count of 257 entries. A name of 300 characters must come back cut to its first
 * 256.
 */
package com.belranor.minetp.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class WaystoneListPayloadTest {
    /**
     * Only the first name and the first cost vary. Every other column is fixed, and the second
     * cost is always 5, so the first cost alone decides whether the payload is in range.
     */
    static WaystoneListPayload payload(String name, int cost) {
        return new WaystoneListPayload(List.of(name, "B"), List.of("minecraft:overworld", "minecraft:the_nether"),
                List.of(10, 2000), List.of(true, false), List.of(false, true), List.of("k1", "k2"),
                List.of(false, true), List.of(cost, 5), List.of(true, false), 7L);
    }

    static WaystoneListPayload roundTrip(WaystoneListPayload p) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        WaystoneListPayload.STREAM_CODEC.encode(buf, p);
        return WaystoneListPayload.STREAM_CODEC.decode(buf);
    }

    @Test
    void roundTripKeepsEveryColumn() {
        WaystoneListPayload p = payload("A", 0);
        assertEquals(p, roundTrip(p));
    }

    @Test
    void decodeRejectsCostOutsideZeroToFiveAndTooManyEntries() {
        assertThrows(IllegalArgumentException.class, () -> roundTrip(payload("A", 6)));
        assertThrows(IllegalArgumentException.class, () -> roundTrip(payload("A", -1)));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // The buffer holds a long and then a varint count of 257, with no entries after it. The
        // test passes only if decode throws IllegalArgumentException, not a read-past-the-end
        // error, so the count has to be refused before any entry is read.
        buf.writeLong(0L);
        buf.writeVarInt(257);
        assertThrows(IllegalArgumentException.class, () -> WaystoneListPayload.STREAM_CODEC.decode(buf));
    }

    @Test
    void longNamesAreTruncatedTo256() {
        String name = "n".repeat(300);
        assertEquals(name.substring(0, 256), roundTrip(payload(name, 1)).names().get(0));
    }
}
