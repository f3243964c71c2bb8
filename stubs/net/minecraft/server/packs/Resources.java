// Stand-in for the game's resource and data pack loading (stubs/: plain host stand-in): JSON files read from the
// loaded mods' roots (a folder or a jar).
package net.minecraft.server.packs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class Resources {
    /** Roots of the loaded mods, filled by the mod loader. */
    public static final List<Path> ROOTS = new ArrayList<>();

    private Resources() {}

    /** The JSON file root/ns/folder/path.json ("assets" or "data"), or null when no mod holds it. */
    public static JsonElement json(String root, String folder, ResourceLocation id) {
        for (Path mod : ROOTS) {
            Path file = mod.resolve(root).resolve(id.getNamespace()).resolve(folder).resolve(id.getPath() + ".json");
            if (Files.exists(file)) return read(file);
        }
        return null;
    }

    /** Every JSON file in root/ns/folder of every namespace. */
    public static List<JsonElement> list(String root, String folder) {
        List<JsonElement> out = new ArrayList<>();
        for (Path mod : ROOTS) {
            if (!Files.isDirectory(mod.resolve(root))) continue;
            try (Stream<Path> namespaces = Files.list(mod.resolve(root))) {
                for (Path ns : namespaces.toList()) {
                    if (!Files.isDirectory(ns.resolve(folder))) continue;
                    try (Stream<Path> files = Files.list(ns.resolve(folder))) {
                        files.filter(f -> f.toString().endsWith(".json")).sorted().forEach(f -> out.add(read(f)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private static JsonElement read(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
