// Stand-in for Minecraft's LightningBolt (stubs/: plain host stand-in): no fire or damage logic, only the visual flag.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override public String toString() { return "lightning_bolt" + (visualOnly ? " (visual only)" : ""); }
}
