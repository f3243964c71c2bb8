// Stand-in for Minecraft's DimensionDataStorage (stubs/: plain host stand-in): SavedData in <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /**
     * The cached data, else the file's, else a new one. As in the game, a file that fails to load is
     * logged and the constructor is used instead.
     */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        T data = null;
        Path file = dataFolder.resolve(name + ".dat");
        if (Files.exists(file)) {
            try {
                data = factory.deserializer().apply(NbtIo.readCompressed(file), RegistryAccess.INSTANCE);
            } catch (Exception e) {
                LOGGER.error("Error loading saved data: {}", name, e);
            }
        }
        if (data == null) data = factory.constructor().get();
        cache.put(name, data);
        return data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            try {
                NbtIo.writeCompressed(data.save(new CompoundTag(), RegistryAccess.INSTANCE), dataFolder.resolve(name + ".dat"));
                data.setDirty(false);
            } catch (Exception e) {
                LOGGER.error("Could not save data {}", name, e);
            }
        });
    }
}
