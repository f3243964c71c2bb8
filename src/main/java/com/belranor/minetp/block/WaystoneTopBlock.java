package com.belranor.minetp.block;

import net.minecraft.world.level.block.Block;

/** Upper half of the waystone. It has no block entity; the waystone is the block below. */
public class WaystoneTopBlock extends Block {

    public WaystoneTopBlock(Properties properties) {
        super(properties);
    }
}
