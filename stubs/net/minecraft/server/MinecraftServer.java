// Stand-in for Minecraft's MinecraftServer (stubs/: plain host stand-in): three levels, players, commands and the tick loop.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    /** The seed of a new world. */
    public static final long DEFAULT_SEED = 12345L;
    private final Path worldDir;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    /** Opens the world in worldDir (level.dat holds the seed), or creates it. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        Path levelDat = worldDir.resolve("level.dat");
        try {
            if (Files.exists(levelDat)) {
                // Reads a top-level Seed entry, while the game keeps the seed under Data and
                // WorldGenSettings in level.dat.
                seed = NbtIo.readCompressed(levelDat).getLong("Seed");
            } else {
                // A new world always gets this fixed seed here, where the game picks a random one
                // when none is given.
                seed = DEFAULT_SEED;
                CompoundTag tag = new CompoundTag();
                tag.putLong("Seed", seed);
                NbtIo.writeCompressed(tag, levelDat);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384, worldDir));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 256, worldDir.resolve("DIM-1")));
        levels.put(Level.END, new ServerLevel(this, Level.END, 0, 256, worldDir.resolve("DIM1")));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public long getSeed() { return seed; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        levels.values().forEach(ServerLevel::tick);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveAll() {
        levels.values().forEach(ServerLevel::save);
    }

    /** Disconnects everyone, saves and stops. */
    public void stopServer() {
        playerList.getPlayers().forEach(playerList::remove);
        saveAll();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
