/*
 * Builds the admin-only /minetp command tree when NeoForge fires its command-registration event,
 * and routes each subcommand to a private static handler in this class. Handlers read the static
 * MineTPConfig fields or fetch per-server saved data through the data classes' get(server)
 * methods, then answer through the command source or the player's chat. Each handler returns the
 * Brigadier result: 1 or 0 for success or failure, or a count for village status and index
 * rebuild, so that /execute store can capture it. No state is kept here between calls.
 */
package com.belranor.minetp.command;

import com.belranor.minetp.MineTP;
import com.belranor.minetp.block.ElysianPillarBlock;
import com.belranor.minetp.block.PillarBeacon;
import com.belranor.minetp.block.PillarLayout;
import com.belranor.minetp.config.MineTPConfig;
import com.belranor.minetp.config.PlayerWaystoneData;
import com.belranor.minetp.event.VillagePillarEvents;
import com.belranor.minetp.item.ModItems;
import com.belranor.minetp.manager.VillagePillarData;
import com.belranor.minetp.manager.WaystoneManager;
import com.belranor.minetp.worldgen.PillarSpread;
import com.belranor.minetp.worldgen.VillagePillarRules;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Registered automatically on the mod's event bus, so nothing else has to call onRegisterCommands.
 */
@EventBusSubscriber(modid = MineTP.MOD_ID)
public class MineTPCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Every top-level branch carries its own permission-level-2 requirement, so the bare
        // literal has no executor and non-operators see no usable children. The argument-less give
        // targets the caller, and getPlayerOrException makes it fail from the console. For config
        // set, the field is a single word and the value is a greedy string, so everything after
        // the field, spaces included, becomes the value.
        dispatcher.register(Commands.literal("minetp")
                .then(Commands.literal("give")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> give(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> give(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))
                        )
                )
                .then(Commands.literal("config")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("get")
                                .executes(MineTPCommand::configGet))
                        .then(Commands.literal("set")
                                .then(Commands.argument("campo", StringArgumentType.word())
                                        .then(Commands.argument("valor", StringArgumentType.greedyString())
                                                .executes(MineTPCommand::configSet))))
                        .then(Commands.literal("reload")
                                .executes(ctx -> {
                                    // Re-reading the config replaces the in-memory values with
                                    // what is on disk.
                                    MineTPConfig.load();
                                    ctx.getSource()
                                            .sendSuccess(() -> Component.literal("[MineTP] config reloaded"), true);
                                    return 1;
                                })))
                .then(Commands.literal("pillar")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("spawn")
                                .executes(ctx -> pillarSpawn(ctx.getSource().getPlayerOrException())))
                        .then(Commands.literal("remove")
                                .executes(ctx -> pillarRemove(ctx.getSource().getPlayerOrException())))
                        .then(Commands.literal("count")
                                .executes(MineTPCommand::pillarCount))
                        .then(Commands.literal("strike")
                                .executes(ctx -> pillarStrike(ctx.getSource().getPlayerOrException()))))
                .then(Commands.literal("index")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("rebuild")
                                .executes(MineTPCommand::indexRebuild)))
                .then(Commands.literal("village")
                        .requires(sc -> sc.hasPermission(2))
                        .then(Commands.literal("status").executes(MineTPCommand::villageStatus))
                        .then(Commands.literal("here").executes(ctx -> villageHere(ctx.getSource().getPlayerOrException()))))
                .then(Commands.literal("data")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("import-legacy")
                                .executes(MineTPCommand::importLegacy))));
    }

    /**
     * Merges discoveries from the legacy file into this world's waystone data and writes backups
     * under the world folder's minetp-backups directory. The count of imported entries is
     * reported. IO and runtime errors are caught and turned into a failure message with result 0.
     */
    private static int importLegacy(CommandContext<CommandSourceStack> ctx) {
        var server = ctx.getSource().getServer();
        try {
            int added = PlayerWaystoneData.get(server).importLegacy(
                    PlayerWaystoneData.legacyPath(),
                    server.getWorldPath(LevelResource.ROOT).resolve("minetp-backups"));
            // Forces the overworld's saved-data storage to disk right away instead of waiting for
            // the next autosave, so the import survives a crash.
            server.overworld().getDataStorage().save();
            ctx.getSource().sendSuccess(() -> Component.literal("[MineTP] Importados " + added + " descubrimientos en este mundo. Respaldo: minetp-backups. Original conservado."), true);
            return 1;
        } catch (IOException | RuntimeException error) {
            ctx.getSource().sendFailure(Component.literal("[MineTP] No se pudo importar: " + error.getMessage()));
            return 0;
        }
    }

    /**
     * Returns the placed count rather than 1, so a command block or /execute store receives the
     * number of placed village pillars.
     */
    private static int villageStatus(CommandContext<CommandSourceStack> ctx) {
        var data = VillagePillarData.get(ctx.getSource().getServer());
        int placed = data.placedCount();
        int pending = data.pendingCount();
        ctx.getSource().sendSuccess(() -> Component.literal("[MineTP] village pillars: " + placed
                + " placed, " + pending + " pending (enabled=" + MineTPConfig.villagePillars + ")"), false);
        return placed;
    }

    private static int villageHere(ServerPlayer player) {
        var level = player.serverLevel();
        var chunk = new ChunkPos(player.blockPosition());
        // The key comes from the dimension id and the player's chunk coordinates through
        // VillagePillarRules, so placeNear sees the same kind of village key it is given
        // elsewhere.
        String key = VillagePillarRules.villageKey(
                level.dimension().location().toString(), chunk.x, chunk.z);
        boolean ok = VillagePillarEvents.placeNear(
                level, player.blockPosition(), key, chunk.x, chunk.z);
        player.displayClientMessage(Component.literal(ok
                ? "[MineTP] village pillar placed in this chunk"
                : "[MineTP] no valid candidate in this chunk (buildings, fluid, slope or depth)"), false);
        return ok ? 1 : 0;
    }

    /**
     * Creates a fresh single waystone item for each call.
     */
    private static int give(CommandSourceStack source, ServerPlayer target) {
        ItemStack stack = new ItemStack(ModItems.WAYSTONE_ITEM.get());
        // Inventory.add shrinks the stack by whatever it managed to insert; if not all of it fit,
        // the remainder is dropped into the world so it is not lost.
        if (!target.getInventory().add(stack)) target.drop(stack, false);
        source.sendSuccess(() -> Component.literal("[MineTP] gave waystone to " + target.getName().getString()), true);
        return 1;
    }

    /**
     * Only the values come from the config; the distance-to-level table is fixed text. The
     * guaranteed distance uses only the overworld spacing: minDistance is turned into separation
     * chunks, combined with the overworld spacing into an effective spacing, and both are passed
     * to guaranteedMinDistanceBlocks.
     */
    private static int configGet(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().sendSuccess(() -> Component.literal(
                "MineTP config: costMode=" + MineTPConfig.teleportCostMode
                        + " levels: <=128=0, <=1000=1, <=2000=2, <=3000=3, >3000/cross-dimension=5 (creative/spectator=0)"
                        + " cooldown=" + MineTPConfig.teleportCooldownSeconds + "s"
                        + " maxPerPlayer=" + MineTPConfig.maxWaystonesPerPlayer
                        + " pillarSpacing overworld=" + MineTPConfig.pillarSpacingOverworld
                        + " nether=" + MineTPConfig.pillarSpacingNether
                        + " end=" + MineTPConfig.pillarSpacingEnd
                        + " villagePillars=" + MineTPConfig.villagePillars
                        + " | lightning=" + MineTPConfig.pillarLightning + " every ~"
                        + PillarBeacon.averageSeconds(MineTPConfig.pillarLightningSeconds) + "s within "
                        + MineTPConfig.pillarLightningRadius + " blocks"
                        + " | minDistance=" + MineTPConfig.pillarMinDistance
                        + " -> separation=" + PillarSpread.separationChunks(MineTPConfig.pillarMinDistance)
                        + " chunks, guaranteed="
                        + PillarSpread.guaranteedMinDistanceBlocks(
                                PillarSpread.effectiveSpacing(
                                        MineTPConfig.pillarSpacingOverworld,
                                        PillarSpread.separationChunks(MineTPConfig.pillarMinDistance)),
                                PillarSpread.separationChunks(MineTPConfig.pillarMinDistance))
                        + " blocks"), false);
        return 1;
    }

    /**
     * Only waystones in loaded chunks within 128 blocks of online players are found. The count
     * doubles as the command result.
     */
    private static int indexRebuild(CommandContext<CommandSourceStack> ctx) {
        int found = WaystoneManager.rebuildLoaded(ctx.getSource().getServer(), 128);
        ctx.getSource().sendSuccess(() -> Component.literal("[MineTP] indexed " + found
                + " loaded waystone(s) within 128 blocks of online players"), true);
        return found;
    }

    /**
     * applyField returns null on success and an error text otherwise, and that text is shown to
     * the caller as is.
     */
    private static int configSet(CommandContext<CommandSourceStack> ctx) {
        String campo = StringArgumentType.getString(ctx, "campo");
        String valor = StringArgumentType.getString(ctx, "valor");
        String error = MineTPConfig.applyField(campo, valor);
        if (error != null) {
            ctx.getSource().sendFailure(Component.literal(error));
            return 0;
        }
        // Echoes the raw field and value text as typed.
        ctx.getSource().sendSuccess(() -> Component.literal("Set minetp." + campo + " = " + valor + " (saved)"), true);
        return 1;
    }

    /**
     * Finds ground straight below the player and places the full pillar layout there.
     */
    private static int pillarSpawn(ServerPlayer player) {
        BlockPos target = player.blockPosition();
        ServerLevel level = player.serverLevel();
        int y = target.getY();
        // Steps down while the block beneath is air. A player flying at y=70 over solid ground at
        // y=64 ends at y=65; one standing on that ground starts at 65 and does not move. Water or
        // plants count as ground, because only air is skipped.
        while (y > level.getMinBuildHeight()
                && level.getBlockState(new BlockPos(target.getX(), y - 1, target.getZ())).isAir()) y--;
        // Reaching the minimum build height means only air lies below, as over the void, so
        // nothing is placed.
        if (y <= level.getMinBuildHeight()) {
            player.displayClientMessage(Component.literal("[MineTP] no ground found"), false);
            return 0;
        }
        BlockPos base = new BlockPos(target.getX(), y, target.getZ());
        PillarLayout.place(level, base);
        player.displayClientMessage(Component.literal("[MineTP] pillar spawned at "
                + base.getX() + " " + base.getY() + " " + base.getZ()), false);
        return 1;
    }

    /**
     * Searches a box reaching 3 blocks around the player horizontally, 3 below and 6 above. The
     * first pillar block in iteration order is passed to removeEntire, and the method returns
     * after that one removal.
     */
    private static int pillarRemove(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        for (BlockPos p : BlockPos.betweenClosed(player.blockPosition().offset(-3, -3, -3), player.blockPosition().offset(3, 6, 3))) {
            if (level.getBlockState(p).getBlock() instanceof ElysianPillarBlock) {
                PillarLayout.removeEntire(level, p);
                player.displayClientMessage(Component.literal("[MineTP] pillar removed at "
                        + p.getX() + " " + p.getY() + " " + p.getZ()), false);
                return 1;
            }
        }
        player.displayClientMessage(Component.literal("[MineTP] no pillar nearby"), false);
        return 0;
    }

    private static int pillarStrike(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        for (BlockPos p : BlockPos.betweenClosed(
                player.blockPosition().offset(-8, -8, -8),
                player.blockPosition().offset(8, 8, 8))) {
            if (level.getBlockState(p).getBlock() instanceof ElysianPillarBlock) {
                // betweenClosed reuses a single mutable position across iterations, so an
                // immutable copy is handed to strike.
                PillarBeacon.strike(level, p.immutable());
                player.displayClientMessage(Component.literal("[MineTP] bolt on pillar at "
                        + p.getX() + " " + p.getY() + " " + p.getZ()), false);
                return 1;
            }
        }
        player.displayClientMessage(Component.literal("[MineTP] no pillar within 8 blocks"), false);
        return 0;
    }

    /**
     * Gives a rough pillar count around the players in the command source's dimension, loading no
     * chunks.
     */
    private static int pillarCount(CommandContext<CommandSourceStack> ctx) {
        var level = ctx.getSource().getLevel();
        long counted = 0;
        Set<Long> visited = new HashSet<>();
        for (var p : level.players()) {
            int px = p.getBlockX();
            int pz = p.getBlockZ();
            // Arithmetic shift floors toward negative infinity, so negative coordinates land in
            // the right chunk. For px=-130, (-258)>>4 is -17 and (-2)>>4 is -1, so the chunks -17
            // through -1 cover the 256-block span.
            for (int cx = (px - 128) >> 4; cx <= (px + 128) >> 4; cx++) {
                for (int cz = (pz - 128) >> 4; cz <= (pz + 128) >> 4; cz++) {
                    // Players whose squares overlap share chunks; the visited set makes each chunk
                    // count once.
                    if (!visited.add(ChunkPos.asLong(cx, cz))) continue;
                    // getChunkNow returns null for chunks that are not loaded, and those are
                    // skipped instead of loaded.
                    var chunk = level.getChunkSource().getChunkNow(cx, cz);
                    if (chunk == null) continue;
                    for (var entity : chunk.getBlockEntities().values()) {
                        // Counts block entities whose current block is a pillar block, so unloaded
                        // chunks and the square's corners make the number approximate.
                        if (entity.getBlockState().getBlock() instanceof ElysianPillarBlock) counted++;
                    }
                }
            }
        }
        // Copied into a final local because the message lambda cannot capture the changing
        // counter.
        long total = counted;
        ctx.getSource().sendSuccess(() -> Component.literal("[MineTP] pillars near players: " + total + " (rough)"), false);
        return 1;
    }
}
