// Stand-in for the game's start (stubs/: plain host stand-in): loads the mod as NeoForge does, opens the world in
// <gameDir>/world with an integrated server, then reads one action a line from standard input (see HOST.md) and
// prints what the players and the server would see.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class Main {
    private final Path worldDir;
    private final Minecraft client = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer acting;

    private Main(Path gameDir) {
        this.worldDir = gameDir.resolve("world");
    }

    /**
     * Minecraft's own entry point parses launcher options and opens the game window. This one
     * takes only an optional game folder, run by default. It loads the mods and starts a server on
     * the world folder, then runs one action per input line until quit or end of input. Blank
     * lines and lines starting with # are skipped, and an exception from an action is printed
     * instead of ending the loop.
     */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        net.neoforged.fml.loading.FMLPaths.setGameDir(gameDir);
        ModLoader.loadMods();
        Main main = new Main(gameDir);
        main.server = new MinecraftServer(main.worldDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                main.run(line.trim());
            } catch (Exception e) {
                System.out.println("Error: " + e);
                e.printStackTrace(System.out);
            }
        }
        main.server.stopServer();
        System.out.println("Stopped.");
    }

    private void say(String text) { System.out.println(text); }

    private void run(String line) throws Exception {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(player()), line);
            return;
        }
        String[] a = line.split(" ");
        switch (a[0]) {
            case "login" -> login(a[1], a.length > 2 && a[2].equals("op"));
            case "logout" -> {
                ServerPlayer player = named(a[1]);
                server.getPlayerList().remove(player);
                say(a[1] + " left the game");
                if (player == acting) follow(server.getPlayerList().getPlayers().stream().findFirst().orElse(null));
            }
            case "as" -> {
                follow(named(a[1]));
                say("Acting as " + a[1]);
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[1]));
                if (item == null) throw new IllegalArgumentException("Unknown item " + a[1]);
                ItemStack stack = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (a.length > 3) stack.set(DataComponents.CUSTOM_NAME, Component.literal(line.split(" ", 4)[3]));
                player().setItemInHand(InteractionHand.MAIN_HAND, stack);
                say("Gave " + stack + " to " + player().getName().getString());
            }
            case "swap" -> {
                ItemStack main = player().getMainHandItem();
                player().setItemInHand(InteractionHand.MAIN_HAND, player().getItemInHand(InteractionHand.OFF_HAND));
                player().setItemInHand(InteractionHand.OFF_HAND, main);
                say("Swapped hands");
            }
            case "place" -> place(pos(a, 1));
            case "use" -> {
                // After the event only the item's plain use runs. Minecraft first tries the
                // block's own use and the item's use on the block, and neither is called here.
                var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player(), pos(a, 1)));
                if (!event.isCanceled()) useItem();
            }
            case "useitem" -> useItem();
            case "break" -> breakBlock(pos(a, 1));
            case "tp" -> {
                ServerLevel level = a.length > 4 ? server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(a[4]))) : player().serverLevel();
                player().teleportTo(level, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), 0, 0);
                say("Teleported " + player().getName().getString() + " to " + where(player()));
            }
            case "xp" -> {
                player().experienceLevel = Integer.parseInt(a[1]);
                say("XP levels: " + player().experienceLevel);
            }
            case "gamemode" -> {
                player().setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                say("Game mode: " + player().getGameMode());
            }
            case "setblock" -> {
                player().serverLevel().setBlock(pos(a, 1), block(a[4]), 3);
                say("Changed the block at " + pos(a, 1));
            }
            case "fill" -> {
                BlockPos from = pos(a, 1), to = pos(a, 4);
                int count = 0;
                for (BlockPos p : BlockPos.betweenClosed(from, to)) if (player().serverLevel().setBlock(p, block(a[7]), 3)) count++;
                say("Successfully filled " + count + " block(s)");
            }
            case "block" -> {
                ServerLevel level = player().serverLevel();
                BlockEntity be = level.getBlockEntity(pos(a, 1));
                say(level.getBlockState(pos(a, 1)) + (be == null ? "" : " " + be.saveWithoutMetadata(level.registryAccess())));
            }
            case "inv" -> {
                ServerPlayer p = player();
                say("main hand: " + p.getMainHandItem() + ", off hand: " + p.getItemInHand(InteractionHand.OFF_HAND));
                for (int i = 1; i < p.getInventory().items.size(); i++)
                    if (!p.getInventory().items.get(i).isEmpty()) say("slot " + i + ": " + p.getInventory().items.get(i));
                say("xp levels: " + p.experienceLevel + ", at " + where(p) + ", " + p.getGameMode());
            }
            case "entities" -> {
                for (ServerLevel level : server.getAllLevels())
                    for (Entity e : level.addedEntities)
                        say(e + " at " + e.getX() + " " + e.getY() + " " + e.getZ() + " in " + level.dimension().location());
            }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "screen" -> {
                if (client.screen == null) {
                    say("No screen open");
                    return;
                }
                GuiGraphics graphics = new GuiGraphics();
                client.screen.render(graphics, -1, -1, 0f);
                say("Screen " + client.screen.getTitle().getString() + " (" + client.screen.width + "x" + client.screen.height + "):");
                graphics.drawn.forEach(text -> say("  " + text));
            }
            case "click" -> say("click: " + screen().mouseClicked(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0));
            case "scroll" -> say("scroll: " + screen().mouseScrolled(0, 0, 0, Double.parseDouble(a[1])));
            case "type" -> {
                for (char c : line.substring(5).toCharArray()) screen().charTyped(c, 0);
                say("typed");
            }
            case "key" -> say("key: " + screen().keyPressed(Integer.parseInt(a[1]), 0, 0));
            case "model" -> model(ResourceLocation.parse(a[1]));
            case "tab" -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    List<String> items = new ArrayList<>();
                    tab.buildContents(new CreativeModeTab.ItemDisplayParameters(player().hasPermissions(2)))
                            .forEach(s -> items.add(String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem()))));
                    say("Tab " + tab.getDisplayName().getString() + ": " + String.join(", ", items));
                }
            }
            case "save" -> {
                server.saveAll();
                say("Saved the game");
            }
            case "restart" -> restart();
            default -> say("Unknown action: " + a[0]);
        }
    }

    private ServerPlayer player() {
        if (acting == null) throw new IllegalStateException("No player: log one in first");
        return acting;
    }

    private ServerPlayer named(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }

    /** The client follows another player; its open screen closes. */
    private void follow(ServerPlayer player) {
        acting = player;
        client.player = player;
        client.setScreen(null);
    }

    private net.minecraft.client.gui.screens.Screen screen() {
        if (client.screen == null) throw new IllegalStateException("No screen open");
        return client.screen;
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static BlockState block(String id) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        if (block == null) throw new IllegalArgumentException("Unknown block " + id);
        return block.defaultBlockState();
    }

    private static String where(Entity e) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f in %s", e.getX(), e.getY(), e.getZ(), e.level().dimension().location());
    }

    private void login(String name, boolean op) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already here");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        // Every new player starts at 0.5 64 0.5 in the overworld, not at the world spawn that
        // Minecraft uses.
        player.moveTo(0.5, 64, 0.5);
        if (op) player.setPermissionLevel(4);
        say(name + " joined the game");
        server.getPlayerList().placeNewPlayer(player);
        follow(player);
    }

    /** A held block item goes into a replaceable space; the block is told who placed it. */
    private void place(BlockPos pos) {
        ServerPlayer player = player();
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof BlockItem item)) throw new IllegalStateException("No block item in the main hand");
        ServerLevel level = player.serverLevel();
        if (!level.getBlockState(pos).canBeReplaced()) {
            say("Can't place: " + level.getBlockState(pos) + " is in the way");
            return;
        }
        // The default state is placed and no placement event is posted. Minecraft's BlockItem
        // instead picks the state from the placement context and checks survival and entity
        // collisions before placing.
        BlockState state = item.getBlock().defaultBlockState();
        level.setBlock(pos, state, 3);
        item.getBlock().setPlacedBy(level, pos, state, player, stack);
        if (!player.isCreative()) stack.shrink(1);
        say("Placed " + state + " at " + pos);
    }

    /** The main hand's item, then the off hand's if the first did nothing. */
    private void useItem() {
        ServerPlayer player = player();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.isEmpty()) continue;
            InteractionResult result = stack.getItem().use(player.level(), player, hand).getResult();
            say("Used " + stack + " (" + hand + "): " + result);
            // Any result but PASS stops the loop here. Minecraft's client moves on to the off hand
            // unless the result consumes the action, so a FAIL there still tries the off hand.
            if (result != InteractionResult.PASS) return;
        }
    }

    private void breakBlock(BlockPos pos) {
        ServerPlayer player = player();
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            say("Nothing to break");
            return;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, player)).isCanceled()) {
            say("Break of " + state + " at " + pos + " cancelled by an event handler");
            return;
        }
        BlockEntity be = level.getBlockEntity(pos);
        level.removeBlock(pos, false);
        // Drops come straight from Block.dropResources whatever the tool. A survival break in
        // Minecraft also calls playerWillDestroy and playerDestroy, wears the tool, and drops only
        // when the tool suits the block.
        if (!player.isCreative()) Block.dropResources(state, level, pos, be, player, player.getMainHandItem());
        say("Broke " + state + " at " + pos);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            if (client.screen != null) client.screen.tick();
        }
        for (ServerLevel level : server.getAllLevels()) {
            level.particles.forEach((type, count) -> say(count + " " + type + " particle(s) in " + level.dimension().location()));
            level.particles.clear();
        }
        say("Ticked " + n);
    }

    private void model(ResourceLocation id) {
        for (Map.Entry<ModelResourceLocation, BakedModel> e : client.models.entrySet()) {
            if (!e.getKey().id().equals(id)) continue;
            float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (Direction side : Direction.values()) {
                for (BakedQuad quad : e.getValue().getQuads(null, side, RandomSource.create(0))) {
                    int[] v = quad.getVertices();
                    for (int i = 0; i < v.length; i += v.length / 4) {
                        for (int k = 0; k < 3; k++) {
                            b[k] = Math.min(b[k], Float.intBitsToFloat(v[i + k]));
                            b[k + 3] = Math.max(b[k + 3], Float.intBitsToFloat(v[i + k]));
                        }
                    }
                }
            }
            Block block = BuiltInRegistries.BLOCK.get(id);
            say(String.format(Locale.ROOT, "%s: x %.1f..%.1f y %.1f..%.1f z %.1f..%.1f%s", e.getKey(), b[0], b[3], b[1], b[4], b[2], b[5],
                    block == null || !e.getKey().variant().isEmpty() ? "" : ", layer " + ItemBlockRenderTypes.getChunkRenderType(block.defaultBlockState())));
        }
    }

    /** Stops the server (players leave, the world is saved), starts it again from disk and brings the players back. */
    private void restart() {
        List<ServerPlayer> before = server.getPlayerList().getPlayers();
        String actingName = acting == null ? null : acting.getName().getString();
        follow(null);
        server.stopServer();
        say("Server stopped");
        server = new MinecraftServer(worldDir);
        say("Server started from " + worldDir);
        for (ServerPlayer old : before) {
            ResourceKey<Level> dimension = old.level().dimension();
            ServerPlayer player = new ServerPlayer(server, server.getLevel(dimension), old.getName().getString());
            player.moveTo(old.getX(), old.getY(), old.getZ());
            player.setPermissionLevel(old.getPermissionLevel());
            player.setGameMode(old.getGameMode());
            player.experienceLevel = old.experienceLevel;
            for (int i = 0; i < old.getInventory().items.size(); i++) player.getInventory().items.set(i, old.getInventory().items.get(i));
            player.getInventory().offhand = old.getInventory().offhand;
            say(player.getName().getString() + " joined the game");
            server.getPlayerList().placeNewPlayer(player);
            if (player.getName().getString().equals(actingName)) follow(player);
        }
    }
}
