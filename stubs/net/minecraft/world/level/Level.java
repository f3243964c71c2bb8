// Stand-in for Minecraft's Level (stubs/: plain host stand-in): blocks and block entities of one dimension, in chunks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
        this.minY = minY;
        this.height = height;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    /** The chunk, loaded from disk or generated when needed. */
    public abstract ChunkAccess getChunk(int chunkX, int chunkZ);

    public abstract boolean addFreshEntity(Entity entity);

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public int getMinBuildHeight() { return minY; }
    @Override public int getMaxBuildHeight() { return minY + height; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public long getGameTime() { return gameTime; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }

    /** There is no separate client world in this stand-in, so nothing needs sending. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    private boolean outside(BlockPos pos) { return pos.getY() < minY || pos.getY() >= minY + height; }

    @Override public BlockState getBlockState(BlockPos pos) {
        // Gives plain air outside the build height, where the real level gives void air.
        if (outside(pos)) return Blocks.AIR.defaultBlockState();
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        return outside(pos) ? null : getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntities().get(pos);
    }

    /**
     * Sets the block; when the block changes, the old one's onRemove runs, its block entity goes, and an
     * EntityBlock gets a new block entity (loaded at once in a loaded chunk).
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here: no neighbour updates, shape updates or client syncing
        // follow, unlike the real level.
        if (outside(pos)) return false;
        ChunkAccess chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        BlockState old = chunk.setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
        if (old == state) return false;
        BlockPos at = pos.immutable();
        old.onRemove(this, at, state, false);
        BlockEntity gone = chunk.getBlockEntities().remove(at);
        if (gone != null) gone.setRemoved();
        if (state.getBlock() instanceof EntityBlock entityBlock && getBlockState(at) == state) {
            BlockEntity created = entityBlock.newBlockEntity(at, state);
            if (created != null) {
                created.setLevel(this);
                chunk.getBlockEntities().put(at, created);
                if (chunk.loaded) created.onLoad();
            }
        }
        return true;
    }

    @Override public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** One above the highest block that is solid or fluid in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The type is ignored, so every heightmap counts solid or fluid blocks, while the real
        // ones differ; OCEAN_FLOOR, for one, skips fluids.
        for (int y = getMaxBuildHeight() - 1; y >= minY; y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if (state.isSolid() || state.liquid()) return y + 1;
        }
        return minY;
    }

    /** No solid or fluid block above. */
    @Override public boolean canSeeSky(BlockPos pos) {
        return getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }

    /** No solid block overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Treats each solid block as a full cube and ignores entities and the world border, which
        // the real check includes.
        for (int x = Mth.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).isSolid()) return false;
        return true;
    }
}
