/*
 * Checks that encoding a TeleportPayload with its stream codec and then decoding the same buffer
 * gives back a payload equal to the original, string included.
 */
package com.belranor.minetp.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class TeleportPayloadTest {
    @Test
    void roundTripKeepsTheKey() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        TeleportPayload.STREAM_CODEC.encode(buf, new TeleportPayload("minecraft:overworld|1,64,-2"));
        assertEquals(new TeleportPayload("minecraft:overworld|1,64,-2"), TeleportPayload.STREAM_CODEC.decode(buf));
    }
}
