// Stand-in for Minecraft's Holder (stubs/: plain host stand-in).
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean is(TagKey<T> tag);
}
