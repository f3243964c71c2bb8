// Stand-in for Minecraft's ServerPlayer (stubs/: plain host stand-in). What the player would see is printed.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int permissionLevel;
    private GameType gameMode = GameType.SURVIVAL;

    /** The offline-mode UUID of the name, as a server without sign-in gives it. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public int getPermissionLevel() { return permissionLevel; }
    public void setGameMode(GameType mode) { gameMode = mode; }
    public GameType getGameMode() { return gameMode; }

    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /**
     * Ignores yRot and xRot, which the real method applies to the player.
     */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        level = target;
        teleportTo(x, y, z);
    }

    @Override public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        serverLevel().getChunkSource().loadAround(this);
    }

    @Override public void displayClientMessage(Component message, boolean actionBar) {
        // Prints to standard output; the real class sends the message to the player's client.
        System.out.println("[" + getName().getString() + (actionBar ? " | action bar] " : "] ") + message.getString());
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }
}
