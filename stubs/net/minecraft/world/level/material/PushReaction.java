// Stand-in for Minecraft's PushReaction (stubs/: plain host stand-in).
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY, BLOCK }
