// Stand-in for Minecraft 1.21.1: LootPoolSingletonContainer, an entry that yields one stack
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.IntFunction;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;

    protected LootPoolSingletonContainer(int weight) { this.weight = weight; }

    /**
     * Weight alone, floored at zero; the game adds quality times luck before flooring.
     */
    @Override public int getWeight() { return Math.max(weight, 0); }

    protected static Builder<?> simpleBuilder(IntFunction<LootPoolSingletonContainer> constructor) {
        return new DummyBuilder(constructor);
    }

    static final class DummyBuilder extends Builder<DummyBuilder> {
        private final IntFunction<LootPoolSingletonContainer> constructor;

        DummyBuilder(IntFunction<LootPoolSingletonContainer> constructor) { this.constructor = constructor; }

        @Override protected DummyBuilder getThis() { return this; }
        @Override public LootPoolEntryContainer build() { return constructor.apply(weight); }
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = 1;

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }
    }
}
