// Stand-in for Minecraft's ByteBufCodecs (stubs/: plain host stand-in): var-ints and length-limited UTF-8 strings.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return new StreamCodec<>() {
            @Override public String decode(ByteBuf buffer) { return readUtf(buffer, maxLength); }
            @Override public void encode(ByteBuf buffer, String value) { writeUtf(buffer, value, maxLength); }
        };
    }

    public static void writeVarInt(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
    }

    public static int readVarInt(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** Fails when the string has more than maxLength characters. */
    public static void writeUtf(ByteBuf buffer, String value, int maxLength) {
        // The game throws netty's EncoderException for an overlong string; this stub throws
        // IllegalStateException.
        if (value.length() > maxLength) throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }

    /** Rejects more than maxLength characters (or more bytes than they could take). */
    public static String readUtf(ByteBuf buffer, int maxLength) {
        int bytes = readVarInt(buffer);
        // The game throws netty's DecoderException for these length checks; this stub throws
        // IllegalStateException.
        if (bytes < 0 || bytes > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is out of bounds: " + bytes);
        String value = buffer.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }
}
