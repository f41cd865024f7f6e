package com.example.blockbyte.items;

import net.minecraft.world.item.Item;

/**
 * Applied by right-clicking a crypto miner (see CryptoMinerBlock), which uses one kit.
 */
public class MaintenanceKitItem extends Item {
    public MaintenanceKitItem(Properties properties) {
        super(properties);
    }
}
