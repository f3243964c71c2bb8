// Stand-in for Minecraft's ParticleOptions (stubs/: plain host stand-in).
package net.minecraft.core.particles;

public interface ParticleOptions {}
