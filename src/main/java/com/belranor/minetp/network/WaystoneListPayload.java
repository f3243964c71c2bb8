/*
 * Carries the waystone list from server to client as nine parallel lists plus a refresh id, and
 * the client handler passes it to WaystoneScreen.openFromServer on the main thread. Encoding
 * writes the refresh id, an entry count and then each entry's fields in one fixed order. Decoding
 * reads them back in that same order while checking the count and every cost. Entry i of every
 * list describes the same waystone, so reordering one list without the others mismatches the
 * columns.
 */
package com.belranor.minetp.network;

import com.belranor.minetp.MineTP;
import com.belranor.minetp.client.gui.WaystoneScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client teleport list (parallel column lists) for {@link
 * com.belranor.minetp.client.gui.WaystoneScreen}. Each index across the lists describes one
 * waystone; at most {@link #MAX_ENTRIES} entries are sent.
 */
public record WaystoneListPayload(
    List<String> names, List<String> dims, List<Integer> distances,
    List<Boolean> isOwner, List<Boolean> isGlobal, List<String> keys,
    List<Boolean> isNatural, List<Integer> costs, List<Boolean> indexed,
    long refreshId
) implements CustomPacketPayload {

    public static final int MAX_ENTRIES = 256;
    private static final int MAX_TEXT_LENGTH = 256;

    public static final Type<WaystoneListPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath(MineTP.MOD_ID, "waystone_list"));

    public static final StreamCodec<FriendlyByteBuf, WaystoneListPayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override public void encode(FriendlyByteBuf buf, WaystoneListPayload p) {
                buf.writeLong(p.refreshId());
                // The count comes from names alone, so every other list needs at least that many
                // entries or get(i) throws. Entries past 256 are dropped: for example, 300 names
                // send 256 entries.
                int count = Math.min(p.names().size(), MAX_ENTRIES);
                buf.writeVarInt(count);
                for (int i = 0; i < count; i++) {
                    String name = p.names().get(i);
                    // Only the name is cut to 256 characters before writing. Dims and keys are
                    // written as given, so they must already fit MAX_TEXT_LENGTH or writeUtf
                    // throws.
                    buf.writeUtf(name.substring(0, Math.min(name.length(), MAX_TEXT_LENGTH)), MAX_TEXT_LENGTH);
                    buf.writeUtf(p.dims().get(i), MAX_TEXT_LENGTH);
                    // The order on the wire is distance, cost, four flags, then key. Decode must
                    // read in exactly this order, which differs from the record's component order.
                    buf.writeVarInt(p.distances().get(i));
                    buf.writeVarInt(p.costs().get(i));
                    buf.writeBoolean(p.isOwner().get(i));
                    buf.writeBoolean(p.isGlobal().get(i));
                    buf.writeBoolean(p.isNatural().get(i));
                    buf.writeBoolean(p.indexed().get(i));
                    buf.writeUtf(p.keys().get(i), MAX_TEXT_LENGTH);
                }
            }

            @Override public WaystoneListPayload decode(FriendlyByteBuf buf) {
                long refreshId = buf.readLong();
                int n = buf.readVarInt();
                // A negative or over-limit count throws, so at most 256 entries are ever read and
                // allocated.
                if (n < 0 || n > MAX_ENTRIES) {
                    throw new IllegalArgumentException("Invalid waystone entry count: " + n);
                }

                List<String> names = new ArrayList<>();
                List<String> dims = new ArrayList<>();
                List<Integer> dist = new ArrayList<>();
                List<Boolean> owner = new ArrayList<>();
                List<Boolean> glob = new ArrayList<>();
                List<String> keys = new ArrayList<>();
                List<Boolean> natural = new ArrayList<>();
                List<Integer> costs = new ArrayList<>();
                List<Boolean> indexed = new ArrayList<>();

                for (int i = 0; i < n; i++) {
                    names.add(buf.readUtf(MAX_TEXT_LENGTH));
                    dims.add(buf.readUtf(MAX_TEXT_LENGTH));
                    dist.add(buf.readVarInt());
                    int cost = buf.readVarInt();
                    // A cost outside 0 to 5 aborts the whole decode with an exception rather than
                    // being clamped.
                    if (cost < 0 || cost > 5) {
                        throw new IllegalArgumentException("Invalid teleport cost");
                    }
                    costs.add(cost);
                    owner.add(buf.readBoolean());
                    glob.add(buf.readBoolean());
                    natural.add(buf.readBoolean());
                    indexed.add(buf.readBoolean());
                    keys.add(buf.readUtf(MAX_TEXT_LENGTH));
                }
                // The arguments follow the record's component order, with owner and global before
                // keys and costs after natural, not the wire order.
                return new WaystoneListPayload(names, dims, dist, owner, glob, keys, natural, costs, indexed, refreshId);
            }
        };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(WaystoneListPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> WaystoneScreen.openFromServer(msg));
    }
}
