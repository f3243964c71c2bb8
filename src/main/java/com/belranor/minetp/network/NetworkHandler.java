/*
 * Registers the mod's four custom payloads with NeoForge networking under one protocol version.
 * Three go from client to server (open request, teleport, edit) and one, the waystone list, goes
 * from server to client. Each entry pairs a payload type and its codec with a handler that
 * forwards to the payload's static handle method.
 */
package com.belranor.minetp.network;

import com.belranor.minetp.MineTP;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkHandler {

    private NetworkHandler() {}

    public static void register() {
        PayloadRegistrar registrar = new PayloadRegistrar(MineTP.PROTOCOL);
        registrar.playToServer(
                OpenWaystonePayload.TYPE,
                OpenWaystonePayload.STREAM_CODEC,
                (msg, ctx) -> OpenWaystonePayload.handle(msg, ctx)
        );
        registrar.playToClient(
                WaystoneListPayload.TYPE,
                WaystoneListPayload.STREAM_CODEC,
                (msg, ctx) -> WaystoneListPayload.handle(msg, ctx)
        );
        registrar.playToServer(
                TeleportPayload.TYPE,
                TeleportPayload.STREAM_CODEC,
                (msg, ctx) -> TeleportPayload.handle(msg, ctx)
        );
        registrar.playToServer(
                WaystoneEditPayload.TYPE,
                WaystoneEditPayload.STREAM_CODEC,
                (msg, ctx) -> WaystoneEditPayload.handle(msg, ctx)
        );
    }
}
