// Stand-in for Minecraft's FriendlyByteBuf (stubs/: plain host stand-in): a netty heap buffer with the game's helpers.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * The game's FriendlyByteBuf wraps a ByteBuf passed to it; this one is its own growable heap
     * buffer.
     */
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.writeVarInt(this, value);
        return this;
    }

    public int readVarInt() { return ByteBufCodecs.readVarInt(this); }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        ByteBufCodecs.writeUtf(this, value, maxLength);
        return this;
    }

    public String readUtf(int maxLength) { return ByteBufCodecs.readUtf(this, maxLength); }
}
