// Stand-in for Minecraft's CommandSourceStack (stubs/: plain host stand-in): a player running a command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public boolean hasPermission(int level) { return player.hasPermissions(level); }
    public ServerPlayer getPlayerOrException() { return player; }
    public MinecraftServer getServer() { return player.server; }
    public ServerLevel getLevel() { return player.serverLevel(); }

    /**
     * broadcastToOps is ignored here and the message goes only to this player, whereas Minecraft
     * also relays it to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(Component.literal("Error: " + message.getString()));
    }
}
