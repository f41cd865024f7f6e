// Stand-in for Minecraft 1.21.1: Property, a named block-state property with its possible values
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }
    public abstract Collection<T> getPossibleValues();
    public abstract String getName(T value);

    // Equal by name, value class and values, as in the game.
    @Override public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz
                && getPossibleValues().equals(p.getPossibleValues());
    }
    @Override public int hashCode() { return 31 * name.hashCode() + clazz.hashCode(); }
    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}"; }
}
