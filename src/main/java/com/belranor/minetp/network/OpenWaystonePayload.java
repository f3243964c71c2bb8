/*
 * Client-to-server request carrying a single refresh id, which the server handler passes to
 * WaystoneEvents.handleOpenWaystone together with the sending player. The codec writes the id as a
 * fixed eight-byte long and reads it back the same way.
 */
package com.belranor.minetp.network;

import com.belranor.minetp.MineTP;
import com.belranor.minetp.event.WaystoneEvents;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenWaystonePayload(long refreshId) implements CustomPacketPayload {

    public static final Type<OpenWaystonePayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath(MineTP.MOD_ID, "open_waystone"));

    public static final StreamCodec<FriendlyByteBuf, OpenWaystonePayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override public void encode(FriendlyByteBuf buf, OpenWaystonePayload v) { buf.writeLong(v.refreshId()); }
            @Override public OpenWaystonePayload decode(FriendlyByteBuf buf)         { return new OpenWaystonePayload(buf.readLong()); }
        };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(OpenWaystonePayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Runs on the main thread through enqueueWork. A refresh id of zero, or a sender that
            // is not a ServerPlayer, is dropped without a reply.
            if (ctx.player() instanceof ServerPlayer sp && msg.refreshId() != 0) {
                WaystoneEvents.handleOpenWaystone(sp, msg.refreshId());
            }
        });
    }
}
