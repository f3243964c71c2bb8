// Stand-in for Minecraft's Block (stubs/: plain host stand-in).
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.Resources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    /**
     * One state per block here; the game builds a state definition that can hold many.
     */
    private final BlockState defaultState = new BlockState(this);

    public Block(Properties properties) {
        super(properties);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    @Override public Item asItem() { return Item.byBlock(this); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    /** Drops what the block's loot table (data/ns/loot_table/blocks/path.json) gives, as item entities. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        ResourceLocation tableId = state.getBlock().getLootTable();
        if (!(level instanceof ServerLevel server) || tableId == null) return;
        JsonElement table = Resources.json("data", "loot_table", tableId);
        if (table == null) return;
        // Unlike game loot tables, every item entry drops one item on each roll, with no weights,
        // conditions or functions, and tool, entity and block entity are ignored.
        for (JsonElement pool : table.getAsJsonObject().getAsJsonArray("pools")) {
            int rolls = pool.getAsJsonObject().get("rolls").getAsInt();
            for (int i = 0; i < rolls; i++) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    if (!"minecraft:item".equals(entry.getAsJsonObject().get("type").getAsString())) continue;
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getAsJsonObject().get("name").getAsString()));
                    server.addFreshEntity(new ItemEntity(server, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
                }
            }
        }
    }
}
