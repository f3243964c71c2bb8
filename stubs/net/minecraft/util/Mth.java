// Stand-in for Minecraft's Mth (stubs/: plain host stand-in).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int floor(double value) { return (int) Math.floor(value); }
}
