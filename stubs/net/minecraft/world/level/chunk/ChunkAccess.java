// Stand-in for Minecraft's chunk (stubs/: plain host stand-in): 16x16 columns in 16-high sections, block entities and structure references.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkAccess {
    private final ChunkPos pos;
    private final int minY;
    private final BlockState[][] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Structure, LongSet> references = new HashMap<>();
    /** Set once generation or loading is done and the chunk is part of the world. */
    public boolean loaded;

    public ChunkAccess(ChunkPos pos, int minY, int height) {
        this.pos = pos;
        this.minY = minY;
        this.sections = new BlockState[height >> 4][];
    }

    public ChunkPos getPos() { return pos; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public boolean hasAnyStructureReferences() { return !references.isEmpty(); }
    public Map<Structure, LongSet> getAllReferences() { return references; }

    public void addReferenceForStructure(Structure structure, long startChunk) {
        references.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(startChunk);
    }

    private static int index(int x, int y, int z) { return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15); }

    public BlockState getBlockState(int x, int y, int z) {
        // A y below minY, or at minY plus height and above, throws an index exception here, where
        // the game's chunk returns air.
        BlockState[] section = sections[(y - minY) >> 4];
        BlockState state = section == null ? null : section[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Sets the state and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        // The old state comes back even when unchanged, where the game returns null, and no
        // heightmap, light or block entity is updated.
        int s = (y - minY) >> 4;
        if (sections[s] == null) sections[s] = new BlockState[4096];
        BlockState old = getBlockState(x, y, z);
        sections[s][index(x, y, z)] = state;
        return old;
    }

    /** Blocks as a palette of ids and one index per cell, block entities as their full tags, and references. */
    public CompoundTag save(CompoundTag tag, net.minecraft.core.HolderLookup.Provider provider) {
        // One palette serves all sections, in a layout of this stub's own rather than the game's
        // per-section one; ids follow the order first met, so stone before air makes stone 0, air
        // 1.
        List<BlockState> palette = new ArrayList<>();
        ListTag sectionTags = new ListTag();
        for (int s = 0; s < sections.length; s++) {
            if (sections[s] == null) continue;
            int[] cells = new int[4096];
            for (int i = 0; i < 4096; i++) {
                BlockState state = sections[s][i] == null ? Blocks.AIR.defaultBlockState() : sections[s][i];
                if (!palette.contains(state)) palette.add(state);
                cells[i] = palette.indexOf(state);
            }
            CompoundTag section = new CompoundTag();
            section.putInt("Y", s);
            section.put("Blocks", new IntArrayTag(cells));
            sectionTags.add(section);
        }
        ListTag paletteTag = new ListTag();
        palette.forEach(state -> paletteTag.add(StringTag.valueOf(state.toString())));
        ListTag entities = new ListTag();
        blockEntities.values().forEach(be -> entities.add(be.saveWithFullMetadata(provider)));
        CompoundTag refs = new CompoundTag();
        references.forEach((structure, starts) -> {
            ListTag list = new ListTag();
            starts.forEach((long start) -> list.add(StringTag.valueOf(Long.toString(start))));
            refs.put(String.valueOf(BuiltInRegistries.STRUCTURE.getKey(structure)), list);
        });
        tag.put("Palette", paletteTag);
        tag.put("Sections", sectionTags);
        tag.put("BlockEntities", entities);
        tag.put("References", refs);
        return tag;
    }

    /** Restores blocks and references; block entity tags are returned for the level to rebuild. */
    public ListTag load(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        for (Tag id : tag.getList("Palette", Tag.TAG_STRING))
            palette.add(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id.getAsString())).defaultBlockState());
        for (Tag raw : tag.getList("Sections", Tag.TAG_COMPOUND)) {
            CompoundTag section = (CompoundTag) raw;
            int[] cells = section.getIntArray("Blocks");
            BlockState[] states = sections[section.getInt("Y")] = new BlockState[4096];
            for (int i = 0; i < 4096; i++) states[i] = palette.get(cells[i]);
        }
        CompoundTag refs = tag.getCompound("References");
        for (String id : refs.getAllKeys()) {
            Structure structure = BuiltInRegistries.STRUCTURE.get(ResourceLocation.parse(id));
            for (Tag start : refs.getList(id, Tag.TAG_STRING)) addReferenceForStructure(structure, Long.parseLong(start.getAsString()));
        }
        return tag.getList("BlockEntities", Tag.TAG_COMPOUND);
    }
}
