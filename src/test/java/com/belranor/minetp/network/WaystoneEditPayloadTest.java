/*
 * Checks that the stream codec refuses to encode a WaystoneEditPayload whose third string is 41
 * characters long; any RuntimeException from encode counts as a pass.
 */
package com.belranor.minetp.network;

import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class WaystoneEditPayloadTest {
    @Test
    void encodeRejectsANameOverFortyCharacters() {
        WaystoneEditPayload p = new WaystoneEditPayload("rename", "k", "n".repeat(41));
        assertThrows(RuntimeException.class, () -> WaystoneEditPayload.STREAM_CODEC.encode(new FriendlyByteBuf(), p));
    }
}
