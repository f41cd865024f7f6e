// Stand-in for NeoForge 21.1: ModLoader (HOST entry that loads the one mod)
package net.neoforged.fml;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /** HOST: the loaded mod's container. */
    public static ModContainer container;

    private ModLoader() {}

    /** The bus logs through log4j-api, which has no backend here: use its built-in simple logger. */
    public static void quietBusLogging() {
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    /**
     * HOST: bootstraps the game's content, builds the mod bus, constructs the @Mod class with
     * (IEventBus, ModContainer), posts RegisterEvent for blocks, items, block entity types and
     * creative tabs in that order, then RegisterPayloadHandlersEvent. Returns the mod bus.
     */
    public static IEventBus load(Class<?> modClass) {
        quietBusLogging();
        Bootstrap.bootStrap();
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modClass.getAnnotation(Mod.class).value(), bus);
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ITEM,
                Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB)) {
            bus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(key.location())));
        }
        bus.post(new RegisterPayloadHandlersEvent());
        return bus;
    }
}
