// Stand-in for Minecraft 1.21.1: StateDefinition, the properties of a block and its states (made on demand, one per value set)
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    private StateDefinition(O owner, Map<String, Property<?>> props, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.factory = factory;
        // The first state: every property at its first possible value.
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : props.values()) first.put(p, p.getPossibleValues().iterator().next());
        this.any = state(first);
    }

    public S any() { return any; }

    /** The one state holding these values. */
    S state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> factory.apply(owner, v));
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new TreeMap<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Only duplicate names are rejected; the game also rejects bad names and properties with
         * fewer than two values.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.getName());
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
