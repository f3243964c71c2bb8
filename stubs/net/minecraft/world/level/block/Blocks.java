// Stand-in for Minecraft's Blocks (stubs/: plain host stand-in): only the vanilla blocks the mod and the jobs touch.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /**
     * Most blocks here take default properties and plain classes, unlike the game, which gives
     * stone a hardness and uses LiquidBlock for water.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air().replaceable().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block PODZOL = register("podzol", new Block(Properties.of()));
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.of()));
    public static final Block SAND = register("sand", new Block(Properties.of()));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of()));
    public static final Block SNOW = register("snow", new Block(Properties.of().replaceable().noCollission()));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().replaceable().noCollission()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of()));
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of()));
    public static final Block END_STONE = register("end_stone", new Block(Properties.of()));
    public static final Block WATER = register("water", new Block(Properties.of().replaceable().noCollission().liquid()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of()));
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of()));
    public static final Block CACTUS = register("cactus", new Block(Properties.of()));

    static {
        // These tags are filled in code with just these members; the game loads them from data,
        // where dirt also holds coarse dirt and mud.
        BuiltInRegistries.BLOCK.tag(BlockTags.DIRT, DIRT, GRASS_BLOCK, PODZOL, MYCELIUM);
        BuiltInRegistries.BLOCK.tag(BlockTags.SAND, SAND, RED_SAND);
        BuiltInRegistries.BLOCK.tag(BlockTags.BASE_STONE_OVERWORLD, STONE);
        BuiltInRegistries.BLOCK.tag(BlockTags.BASE_STONE_NETHER, NETHERRACK);
    }

    private Blocks() {}

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
