package com.belranor.minetp.block;

import net.minecraft.world.level.block.Block;

/** Filler of the pillar's 3x3x6 footprint around the master. It has no block entity. */
public class ElysianPillarCellBlock extends Block {

    public ElysianPillarCellBlock(Properties properties) {
        super(properties);
    }
}
