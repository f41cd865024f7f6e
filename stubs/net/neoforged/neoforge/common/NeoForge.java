// Stand-in for NeoForge 21.1: NeoForge (the game event bus)
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    static {
        ModLoader.quietBusLogging();
    }

    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type + " is a mod bus event and may not be used on the game bus");
        }
    }).build();
}
