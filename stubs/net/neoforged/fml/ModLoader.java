// Stand-in for FML's mod loading (stubs/: plain host stand-in): finds each mod by its META-INF/neoforge.mods.toml,
// scans the mod's classes for @Mod and @EventBusSubscriber, constructs it, fires the registry events (blocks before
// items), common and client setup, and model baking.
package net.neoforged.fml;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.Gson;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.Resources;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final Pattern KEY = Pattern.compile("^\\s*(modId|version)\\s*=\\s*\"([^\"]*)\"");

    private ModLoader() {}

    public static void loadMods() throws Exception {
        // The vanilla content exists before any mod loads, as after the game's bootstrap.
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.AIR);
        Objects.requireNonNull(Structure.VILLAGE_PLAINS);
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Path root = rootOf(url.toURI());
            Map<String, String> toml = readToml(root.resolve("META-INF/neoforge.mods.toml"));
            String modId = toml.get("modId");
            ArtifactVersion version = new DefaultArtifactVersion(toml.get("version"));
            IEventBus modBus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(new IModInfo() {
                public String getModId() { return modId; }
                public ArtifactVersion getVersion() { return version; }
            }, modBus);
            ModList.get().mods.add(container);
            Resources.ROOTS.add(root);
            List<Class<?>> classes = scan(root, loader);
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    // Only a public constructor that takes exactly (IEventBus, ModContainer) is
                    // found, and getConstructor throws otherwise, whereas FML also accepts other
                    // combinations of its injectable parameters, including none.
                    type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber == null || !List.of(subscriber.value()).contains(FMLEnvironment.dist)) continue;
                if (!subscriber.modid().isEmpty() && !subscriber.modid().equals(modId)) continue;
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
            var lang = Resources.json("assets", "lang", ResourceLocation.fromNamespaceAndPath(modId, "en_us"));
            if (lang != null) Language.getInstance().putAll(new Gson().<Map<String, String>>fromJson(lang, Map.class));
        }
        List<String> namespaces = ModList.get().mods.stream().map(ModContainer::getModId).toList();
        for (Registry<?> registry : BuiltInRegistries.ALL.values()) {
            post(new RegisterEvent(registry));
            LOGGER.info("Registered in {}: {}", registry.key().location(),
                    registry.keySet().stream().filter(id -> namespaces.contains(id.getNamespace())).toList());
        }
        post(new FMLCommonSetupEvent());
        LOGGER.info("Payloads registered: to server {}, to client {}", PayloadRegistrar.TO_SERVER.keySet(), PayloadRegistrar.TO_CLIENT.keySet());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            post(new FMLClientSetupEvent());
            bakeModels(namespaces);
        }
    }

    private static void post(net.neoforged.bus.api.Event event) {
        // Each bus gets the event in turn on this thread, whereas FML dispatches common and client
        // setup to mods in parallel.
        for (ModContainer mod : ModList.get().mods) mod.getEventBus().post(event);
    }

    private static Path rootOf(URI toml) throws Exception {
        if (!"jar".equals(toml.getScheme())) return Path.of(toml).getParent().getParent();
        String jar = toml.toString().substring(4, toml.toString().indexOf("!/"));
        return FileSystems.newFileSystem(Path.of(URI.create(jar))).getPath("/");
    }

    /** The [[mods]] entry's modId and version: the lines before the first dependency table. */
    private static Map<String, String> readToml(Path file) throws Exception {
        Map<String, String> out = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            if (line.trim().startsWith("[[dependencies")) break;
            Matcher m = KEY.matcher(line);
            // Only double-quoted values are matched, and the first value for each key wins, so a
            // file that declares several mods loads as a single mod, whereas FML parses the whole
            // TOML.
            if (m.find()) out.putIfAbsent(m.group(1), m.group(2));
        }
        return out;
    }

    private static List<Class<?>> scan(Path root, ClassLoader loader) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            // Each class file is loaded, without initialization, so its annotations can be read,
            // whereas FML reads them from bytecode scan data without loading the classes.
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                if (name.startsWith("module-info")) continue;
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        return classes;
    }

    /** Each block and item of a loaded mod gets a unit-cube model; a missing blockstate or item model file is warned of. */
    private static void bakeModels(List<String> namespaces) {
        Map<ModelResourceLocation, BakedModel> models = Minecraft.getInstance().models;
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            if (!namespaces.contains(id.getNamespace())) continue;
            // The blockstate and model JSON are only checked for existence so a warning can be
            // logged, and the baked model is the cube whatever those files contain.
            if (Resources.json("assets", "blockstates", id) == null) LOGGER.warn("Missing blockstate definition: {}", id);
            models.put(new ModelResourceLocation(id, ""), cube(id));
        }
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (!namespaces.contains(id.getNamespace())) continue;
            if (Resources.json("assets", "models", ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath())) == null)
                LOGGER.warn("Unable to load model: '{}' referenced from: {}#inventory", id, id);
            models.put(new ModelResourceLocation(id, ModelResourceLocation.INVENTORY_VARIANT), cube(id));
        }
        post(new ModelEvent.ModifyBakingResult(models));
    }

    /** A cube from 0 to 1 on every axis: one quad per side, lit and shaded as a plain block, drawn with its texture. */
    private static BakedModel cube(ResourceLocation texture) {
        TextureAtlasSprite sprite = new TextureAtlasSprite(texture);
        return new BakedModel() {
            @Override
            public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
                if (side == null) return List.of();
                int axis = side.getStepX() != 0 ? 0 : side.getStepY() != 0 ? 1 : 2;
                // Each vertex takes 8 ints: three position floats, then the packed color -1, with
                // the texture coordinates left at 0, so the sprite is not mapped across the face
                // as it is in models baked from JSON.
                int[] vertices = new int[32];
                for (int i = 0; i < 4; i++) {
                    float[] p = new float[3];
                    p[axis] = side.getStepX() + side.getStepY() + side.getStepZ() > 0 ? 1 : 0;
                    p[(axis + 1) % 3] = i == 1 || i == 2 ? 1 : 0;
                    p[(axis + 2) % 3] = i >= 2 ? 1 : 0;
                    for (int k = 0; k < 3; k++) vertices[i * 8 + k] = Float.floatToRawIntBits(p[k]);
                    vertices[i * 8 + 3] = -1;
                }
                return List.of(new BakedQuad(vertices, -1, side, sprite, true));
            }

            @Override public boolean useAmbientOcclusion() { return true; }
            @Override public boolean isGui3d() { return true; }
            @Override public boolean usesBlockLight() { return true; }
            @Override public boolean isCustomRenderer() { return false; }
            @Override public TextureAtlasSprite getParticleIcon() { return sprite; }
            @Override public ItemTransforms getTransforms() { return ItemTransforms.NO_TRANSFORMS; }
            @Override public ItemOverrides getOverrides() { return ItemOverrides.EMPTY; }
        };
    }
}
