// Stand-in for FML's ModContainer (stubs/: plain host stand-in).
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;
    private final IEventBus eventBus;

    public ModContainer(IModInfo info, IEventBus eventBus) {
        this.info = info;
        this.eventBus = eventBus;
    }

    public IModInfo getModInfo() { return info; }
    public String getModId() { return info.getModId(); }
    public IEventBus getEventBus() { return eventBus; }
}
