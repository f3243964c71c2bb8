// Stand-in for Minecraft's InteractionHand (stubs/: plain host stand-in).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
