// Stand-in for Minecraft's ServerChunkCache and chunk generator (stubs/: plain host stand-in): flat terrain,
// village references spread by seed, the placed features the mod's biome modifiers add, chunk files on disk.
package net.minecraft.server.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.Resources;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerChunkCache {
    /** Chunks within this many chunks of a player are kept loaded. */
    public static final int VIEW_DISTANCE = 2;
    /** Villages: one start per region of this many chunks, each referenced by chunks within VILLAGE_REACH of it. */
    public static final int VILLAGE_REGION = 16;
    public static final int VILLAGE_REACH = 2;

    private final ServerLevel level;
    private final Path folder;
    /**
     * Nothing removes entries, so chunks are never unloaded here, unlike the game, which unloads
     * chunks no longer held near players.
     */
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private List<Feature<NoneFeatureConfiguration>> features;

    ServerChunkCache(ServerLevel level, Path folder) {
        this.level = level;
        this.folder = folder;
    }

    /** The chunk if it is loaded; never loads or generates. */
    public ChunkAccess getChunkNow(int x, int z) {
        ChunkAccess chunk = chunks.get(ChunkPos.asLong(x, z));
        return chunk != null && chunk.loaded ? chunk : null;
    }

    public ChunkAccess getChunk(int x, int z) {
        ChunkAccess chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk != null) return chunk;
        chunk = new ChunkAccess(new ChunkPos(x, z), level.getMinBuildHeight(), level.getMaxBuildHeight() - level.getMinBuildHeight());
        chunks.put(chunk.getPos().toLong(), chunk);
        // The game packs 32 by 32 chunks into each region .mca file; here each chunk has its own
        // c.x.z.dat file.
        Path file = folder.resolve("c." + x + "." + z + ".dat");
        boolean fresh = !Files.exists(file);
        if (fresh) {
            generate(chunk);
        } else {
            try {
                for (Tag raw : chunk.load(NbtIo.readCompressed(file))) {
                    CompoundTag tag = (CompoundTag) raw;
                    BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
                    BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
                    BlockEntity be = type.create(pos, chunk.getBlockState(pos.getX(), pos.getY(), pos.getZ()));
                    be.setLevel(level);
                    be.loadWithComponents(tag, RegistryAccess.INSTANCE);
                    chunk.getBlockEntities().put(pos, be);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        chunk.loaded = true;
        new ArrayList<>(chunk.getBlockEntities().values()).forEach(BlockEntity::onLoad);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level));
        return chunk;
    }

    public void loadAround(ServerPlayer player) {
        int cx = player.getBlockX() >> 4, cz = player.getBlockZ() >> 4;
        for (int x = cx - VIEW_DISTANCE; x <= cx + VIEW_DISTANCE; x++)
            for (int z = cz - VIEW_DISTANCE; z <= cz + VIEW_DISTANCE; z++) getChunk(x, z);
    }

    List<BlockEntity> loadedBlockEntities() {
        List<BlockEntity> out = new ArrayList<>();
        for (ChunkAccess chunk : chunks.values()) if (chunk.loaded) out.addAll(chunk.getBlockEntities().values());
        return out;
    }

    void save() {
        try {
            Files.createDirectories(folder);
            // Every chunk in the map is written on each save, whether or not it changed; the game
            // saves only chunks marked unsaved.
            for (ChunkAccess chunk : chunks.values()) {
                NbtIo.writeCompressed(chunk.save(new CompoundTag(), RegistryAccess.INSTANCE),
                        folder.resolve("c." + chunk.getPos().x + "." + chunk.getPos().z + ".dat"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The start chunk of the village in a region, from the seed alone. */
    public static ChunkPos villageStart(long seed, int regionX, int regionZ) {
        long h = RandomSource.create(seed ^ (regionX * 341873128712L + regionZ * 132897987541L)).nextLong();
        return new ChunkPos(regionX * VILLAGE_REGION + (int) Math.floorMod(h, 8L) + 4,
                regionZ * VILLAGE_REGION + (int) Math.floorMod(h >> 8, 8L) + 4);
    }

    private void generate(ChunkAccess chunk) {
        boolean overworld = level.dimension() == Level.OVERWORLD;
        int min = level.getMinBuildHeight();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = min; y <= 63; y++) {
                    Block block = level.dimension() == Level.NETHER ? (y == min ? Blocks.BEDROCK : Blocks.NETHERRACK)
                            : !overworld ? Blocks.END_STONE
                            : y == min ? Blocks.BEDROCK : y < 60 ? Blocks.STONE : y < 63 ? Blocks.DIRT : Blocks.GRASS_BLOCK;
                    chunk.setBlockState(x, y, z, block.defaultBlockState());
                }
            }
        }
        ChunkPos pos = chunk.getPos();
        if (overworld) {
            for (int rx = Math.floorDiv(pos.x - VILLAGE_REACH, VILLAGE_REGION); rx <= Math.floorDiv(pos.x + VILLAGE_REACH, VILLAGE_REGION); rx++) {
                for (int rz = Math.floorDiv(pos.z - VILLAGE_REACH, VILLAGE_REGION); rz <= Math.floorDiv(pos.z + VILLAGE_REACH, VILLAGE_REGION); rz++) {
                    ChunkPos start = villageStart(level.getSeed(), rx, rz);
                    if (Math.abs(start.x - pos.x) <= VILLAGE_REACH && Math.abs(start.z - pos.z) <= VILLAGE_REACH) {
                        chunk.addReferenceForStructure(Structure.VILLAGE_PLAINS, start.toLong());
                    }
                }
            }
        }
        RandomSource random = RandomSource.create(level.getSeed() ^ pos.toLong() * 0x9E3779B97F4A7C15L);
        BlockPos origin = new BlockPos(pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ());
        if (features == null) features = featuresFor(level);
        for (Feature<NoneFeatureConfiguration> feature : features) {
            feature.place(new FeaturePlaceContext<>(level, random, origin, NoneFeatureConfiguration.INSTANCE));
        }
    }

    /** The biome of each dimension here, with its tags. */
    private static List<String> biomeAndTags(Level level) {
        if (level.dimension() == Level.NETHER) return List.of("minecraft:nether_wastes", "#minecraft:is_nether");
        if (level.dimension() == Level.END) return List.of("minecraft:the_end", "#minecraft:is_end");
        return List.of("minecraft:plains", "#minecraft:is_overworld");
    }

    /**
     * The features that biome modifiers (data/ns/neoforge/biome_modifier, type neoforge:add_features) add to
     * this dimension's biome, through placed feature -> configured feature -> Feature registry.
     */
    @SuppressWarnings("unchecked")
    private static List<Feature<NoneFeatureConfiguration>> featuresFor(Level level) {
        List<Feature<NoneFeatureConfiguration>> out = new ArrayList<>();
        for (JsonElement raw : Resources.list("data", "neoforge/biome_modifier")) {
            JsonObject modifier = raw.getAsJsonObject();
            if (!"neoforge:add_features".equals(modifier.get("type").getAsString())) continue;
            if (!ids(modifier.get("biomes")).stream().anyMatch(biomeAndTags(level)::contains)) continue;
            for (String placedId : ids(modifier.get("features"))) {
                // Only the feature id is read from the placed feature: its placement modifiers
                // such as count, rarity and height are ignored, so each feature is placed exactly
                // once per fresh chunk, at the chunk's bottom corner, with no configuration.
                JsonObject placed = Resources.json("data", "worldgen/placed_feature", ResourceLocation.parse(placedId)).getAsJsonObject();
                JsonObject configured = Resources.json("data", "worldgen/configured_feature",
                        ResourceLocation.parse(placed.get("feature").getAsString())).getAsJsonObject();
                out.add((Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.get(ResourceLocation.parse(configured.get("type").getAsString())));
            }
        }
        return out;
    }

    private static List<String> ids(JsonElement element) {
        List<String> out = new ArrayList<>();
        if (element.isJsonArray()) element.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        else out.add(element.getAsString());
        return out;
    }
}
