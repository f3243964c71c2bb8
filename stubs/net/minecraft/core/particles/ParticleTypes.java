// Stand-in for Minecraft's ParticleTypes (stubs/: plain host stand-in): a particle type is its id.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions PORTAL = new ParticleOptions() {
        @Override public String toString() { return "minecraft:portal"; }
    };

    private ParticleTypes() {}
}
