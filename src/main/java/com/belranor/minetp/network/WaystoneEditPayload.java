/*
 * Carries an edit request from client to server as three length-capped strings, written and read
 * in a fixed order: action, key, new name. Decoding happens on the network side. The handler then
 * defers to the main thread before passing the whole payload and the sender to
 * WaystoneEvents.handleEdit.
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

/**
 * Client -> server edit request from the Waystones screen ({@code action} = the edit
 * mode, {@code key} = the waystone's key, {@code newName} = the submitted value). Handled by
 * {@link com.belranor.minetp.event.WaystoneEvents#handleEdit} on the server thread.
 */
public record WaystoneEditPayload(String action, String key, String newName) implements CustomPacketPayload {

    /**
     * Caps are in characters and are applied by both writeUtf and readUtf. An action, key or name
     * over its cap makes encoding or decoding throw, so a name must already be 40 characters or
     * fewer when sent.
     */
    private static final int MAX_ACTION_LENGTH = 32;
    private static final int MAX_KEY_LENGTH = 256;
    private static final int MAX_NAME_LENGTH = 40;

    public static final Type<WaystoneEditPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath(MineTP.MOD_ID, "edit_waystone"));

    public static final StreamCodec<FriendlyByteBuf, WaystoneEditPayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override public void encode(FriendlyByteBuf buf, WaystoneEditPayload p) {
                buf.writeUtf(p.action(), MAX_ACTION_LENGTH);
                buf.writeUtf(p.key(), MAX_KEY_LENGTH);
                // A null name is sent as an empty string, so after decoding the server always
                // receives "" rather than null.
                buf.writeUtf(p.newName() == null ? "" : p.newName(), MAX_NAME_LENGTH);
            }

            @Override public WaystoneEditPayload decode(FriendlyByteBuf buf) {
                return new WaystoneEditPayload(
                    buf.readUtf(MAX_ACTION_LENGTH),
                    buf.readUtf(MAX_KEY_LENGTH),
                    buf.readUtf(MAX_NAME_LENGTH));
            }
        };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(WaystoneEditPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                WaystoneEvents.handleEdit(sp, msg);
            }
        });
    }
}
