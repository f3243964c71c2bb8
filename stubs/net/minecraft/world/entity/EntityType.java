// Stand-in for Minecraft's EntityType (stubs/: plain host stand-in).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", LightningBolt::new, 0f, 0f);
    /**
     * ITEM has no factory here, so create returns null for it; the real type builds an ItemEntity.
     */
    public static final EntityType<Entity> ITEM = new EntityType<>("item", null, 0.25f, 0.25f);
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", null, 0.6f, 1.8f);

    private final String name;
    private final Factory<T> factory;
    final float width, height;

    private EntityType(String name, Factory<T> factory, float width, float height) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    @Nullable
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    @Override public String toString() { return "minecraft:" + name; }

    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
