// Stand-in for NeoForge's Dist (stubs/: plain host stand-in).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
