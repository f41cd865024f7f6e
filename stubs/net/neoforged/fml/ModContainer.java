// Stand-in for NeoForge 21.1: ModContainer
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

public class ModContainer {
    /** HOST: made by ModLoader.load. */
    public ModContainer(String modId, IEventBus eventBus) {
    }
}
