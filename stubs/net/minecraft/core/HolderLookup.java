// Stand-in for Minecraft's HolderLookup (stubs/: plain host stand-in): the registry view handed to (de)serialisers.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
