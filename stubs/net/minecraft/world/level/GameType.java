// Stand-in for Minecraft's GameType (stubs/: plain host stand-in).
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
