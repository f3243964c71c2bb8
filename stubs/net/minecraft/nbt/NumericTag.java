// Stand-in for Minecraft's numeric NBT tags (stubs/: plain host stand-in): byte, int and long in one class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    final long value;

    NumericTag(byte id, long value) {
        this.id = id;
        this.value = value;
    }

    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }

    @Override public void write(DataOutput out) throws IOException {
        if (id == TAG_BYTE) out.writeByte((int) value);
        else if (id == TAG_INT) out.writeInt((int) value);
        else out.writeLong(value);
    }

    @Override public String toString() {
        return value + (id == TAG_BYTE ? "b" : id == TAG_LONG ? "L" : "");
    }
}
