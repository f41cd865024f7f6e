/*
 * Adds one extra weighted pool of mod items to four built-in chest loot tables as each table
 * loads, leaving every other table unchanged. Dungeon and mineshaft chests share one pool of
 * common parts, while ancient city and end city treasure chests share a pool of rarer modules.
 */
package com.example.blockbyte.world;

import com.example.blockbyte.items.BlockByteItems;

import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;

public class BlockByteLootModifiers {

    /**
     * The four table ids are distinct, so a loading table matches at most one branch and gains at
     * most one pool.
     */
    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Add custom components to common dungeon chests
        if (BuiltInLootTables.SIMPLE_DUNGEON.location().equals(event.getName()) || BuiltInLootTables.ABANDONED_MINESHAFT.location().equals(event.getName())) {
            // Each chest rolls this pool one or two times. The weights total 52, so the overclock
            // module has a 5/52 (about 10%) chance on each roll.
            LootPool pool = LootPool.lootPool()
                    .setRolls(UniformGenerator.between(1.0f, 2.0f))
                    .add(LootItem.lootTableItem(BlockByteItems.THERMAL_GEL.get()).setWeight(15))
                    .add(LootItem.lootTableItem(BlockByteItems.CONDUCTIVE_ALLOY.get()).setWeight(10))
                    .add(LootItem.lootTableItem(BlockByteItems.HIGH_PURITY_SILICON.get()).setWeight(10))
                    .add(LootItem.lootTableItem(BlockByteItems.OVERCLOCK_MODULE.get()).setWeight(5))
                    .add(LootItem.lootTableItem(BlockByteItems.MAINTENANCE_KIT.get()).setWeight(12))
                    .build();
            // The pool is appended, so the table's existing pools still roll as before.
            event.getTable().addPool(pool);
        }

        // Add rare components to city chests
        if (BuiltInLootTables.ANCIENT_CITY.location().equals(event.getName()) || BuiltInLootTables.END_CITY_TREASURE.location().equals(event.getName())) {
            // The weights total 25, so the quantum fragment has an 8/25 (32%) chance on each roll.
            LootPool pool = LootPool.lootPool()
                    .setRolls(UniformGenerator.between(1.0f, 2.0f))
                    .add(LootItem.lootTableItem(BlockByteItems.QUANTUM_FRAGMENT.get()).setWeight(8))
                    .add(LootItem.lootTableItem(BlockByteItems.CRYO_COOLING_MODULE.get()).setWeight(6))
                    .add(LootItem.lootTableItem(BlockByteItems.HASH_OPTIMIZER_MODULE.get()).setWeight(5))
                    .add(LootItem.lootTableItem(BlockByteItems.RELIABILITY_MODULE.get()).setWeight(6))
                    .build();
            event.getTable().addPool(pool);
        }
    }
}
