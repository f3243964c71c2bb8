// Stand-in for Minecraft's RotatedPillarBlock (stubs/: plain host stand-in), such as logs.
package net.minecraft.world.level.block;

public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(Properties properties) {
        super(properties);
    }
}
