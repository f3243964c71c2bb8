// Stand-in for Minecraft's WorldGenLevel (stubs/: plain host stand-in).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface WorldGenLevel extends LevelAccessor {
    ServerLevel getLevel();
    long getSeed();
}
