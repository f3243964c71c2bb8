/*
 * Client-to-server teleport request that names a waystone by key. On the main thread, the server
 * handler hands the key and the sending player to WaystoneEvents.handleTeleport.
 */
package com.belranor.minetp.network;

import com.belranor.minetp.MineTP;
import com.belranor.minetp.event.WaystoneEvents;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TeleportPayload(String key) implements CustomPacketPayload {

    /**
     * Bounds the key on both encode and decode, so a key over 256 characters fails in the codec
     * instead of reaching the handler.
     */
    private static final int MAX_KEY_LENGTH = 256;

    public static final Type<TeleportPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath(MineTP.MOD_ID, "teleport"));

    public static final StreamCodec<FriendlyByteBuf, TeleportPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.stringUtf8(MAX_KEY_LENGTH),
            TeleportPayload::key,
            TeleportPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(TeleportPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a ServerPlayer sender is acted on, and the key is passed on without further
            // checks here.
            if (ctx.player() instanceof ServerPlayer sp) {
                WaystoneEvents.handleTeleport(sp, msg.key());
            }
        });
    }
}
