// Stand-in for NeoForge's IModInfo (stubs/: plain host stand-in): what neoforge.mods.toml says of a mod.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();
    ArtifactVersion getVersion();
}
