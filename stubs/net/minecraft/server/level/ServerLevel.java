// Stand-in for Minecraft's ServerLevel (stubs/: plain host stand-in).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    /** Entities added to the world (bolts, drops), for the console to show. */
    public final List<Entity> addedEntities = new ArrayList<>();
    /** Particles sent since the console last showed them, by type. */
    public final Map<String, Integer> particles = new TreeMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, Path folder) {
        super(dimension, false, minY, height);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, folder.resolve("region"));
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return server.getSeed(); }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    @Override public ChunkAccess getChunk(int chunkX, int chunkZ) { return chunkSource.getChunk(chunkX, chunkZ); }
    public boolean hasChunk(int chunkX, int chunkZ) { return chunkSource.getChunkNow(chunkX, chunkZ) != null; }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    @Override public boolean addFreshEntity(Entity entity) {
        // Only records the entity, whereas the game adds it to the world to tick and can refuse it
        // with false, for example when its join event is cancelled.
        addedEntities.add(entity);
        return true;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.merge(type.toString(), count, Integer::sum);
        // Returns the particle count, where the game returns how many players the particles were
        // sent to.
        return count;
    }

    public boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        return players().stream().anyMatch(p -> p.isAlive() && p.distanceToSqr(x, y, z) < range * range);
    }

    /** One game tick: time passes, chunks load around players, block entities tick through their block's ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        players().forEach(chunkSource::loadAround);
        for (BlockEntity be : chunkSource.loadedBlockEntities()) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, be.getBlockState(), be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }

    public void save() {
        chunkSource.save();
        dataStorage.save();
    }
}
