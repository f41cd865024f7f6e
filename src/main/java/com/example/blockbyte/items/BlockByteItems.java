/*
 * Declares the mod's items and its creative tab through NeoForge deferred registers in the
 * "blockbyte" namespace. Each field holds a DeferredItem handle that resolves once registration
 * has run. reg passes fresh Item.Properties to a factory, so each entry chooses its item class and
 * stack size. register must receive the mod event bus so both registers attach. The tab lists its
 * items in a fixed order and then appends every block item from BlockByteBlocks.ALL_BLOCK_ITEMS.
 */
package com.example.blockbyte.items;

import com.example.blockbyte.blocks.BlockByteBlocks;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockByteItems {
    /**
     * Item IDs become blockbyte:<path>, for example blockbyte:bby_coin.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("blockbyte");
    /**
     * A separate register, because creative tabs live in their own registry.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = 
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "blockbyte");

    // ── Apps & Portable Items ─────────────────────────────────────────────────
    public static final DeferredItem<Item> HARDWARE_WALLET = reg("hardware_wallet", p -> new HardwareWalletItem(p.stacksTo(1)));
    /**
     * A method reference receives the default Properties unchanged, so any stack limit is left to
     * CashVoucherItem.
     */
    public static final DeferredItem<Item> CASH_VOUCHER = reg("cash_voucher", CashVoucherItem::new);
    // Guide book for BlockByte machines
    public static final DeferredItem<Item> GUIDE_BOOK = reg("guide_book", p -> new GuideBookItem(p.stacksTo(1)));
    
    // ── Tech Upgrades: Tool-tier multitool for modifying and dismantling rigs ────
    public static final DeferredItem<Item> NETWORK_WRENCH = reg("network_wrench", p -> new NetworkWrenchItem(p.stacksTo(1)));
    
    /**
     * A plain item with no behaviour of its own; it also serves as the tab icon.
     */
    public static final DeferredItem<Item> BBY_COIN = reg("bby_coin", Item::new);

    // ── Raw Materials & Raw Chips ─────────────────────────────────────────────
    public static final DeferredItem<Item> SILICON_WAFER = reg("silicon_wafer", Item::new);
    /**
     * Board and raw chip items are plain Items that only serve as ingredients or results.
     */
    public static final DeferredItem<Item> BLANK_PCB = reg("blank_pcb", Item::new);
    public static final DeferredItem<Item> RAW_BASIC_CHIP = reg("raw_basic_chip", Item::new);
    public static final DeferredItem<Item> RAW_ADVANCED_CHIP = reg("raw_advanced_chip", Item::new);
    public static final DeferredItem<Item> RAW_CRYO_CHIP = reg("raw_cryo_chip", Item::new);
    public static final DeferredItem<Item> RAW_QUANTUM_CHIP = reg("raw_quantum_chip", Item::new);

    // ── Refined Chips ─────────────────────────────────────────────────────────
    public static final DeferredItem<Item> BASIC_CHIP = reg("basic_chip", Item::new);
    /**
     * Refined chips are plain Items too, each paired with the raw chip of the same tier.
     */
    public static final DeferredItem<Item> ADVANCED_CHIP = reg("advanced_chip", Item::new);
    public static final DeferredItem<Item> CRYO_CHIP = reg("cryo_chip", Item::new);
    public static final DeferredItem<Item> QUANTUM_CHIP = reg("quantum_chip", Item::new);

    // ── Miner Upgrades ─────────────────────────────────────────────────────────
    public static final DeferredItem<Item> OVERCLOCK_MODULE = reg("overclock_module", p -> new UpgradeModuleItem(UpgradeModuleItem.ModuleType.OVERCLOCK, p.stacksTo(16)));
    /**
     * The five modules share one class and differ only in ModuleType; each stacks to 16.
     */
    public static final DeferredItem<Item> EFFICIENCY_MODULE = reg("efficiency_module", p -> new UpgradeModuleItem(UpgradeModuleItem.ModuleType.EFFICIENCY, p.stacksTo(16)));
    public static final DeferredItem<Item> CRYO_COOLING_MODULE = reg("cryo_cooling_module", p -> new UpgradeModuleItem(UpgradeModuleItem.ModuleType.CRYO_COOLING, p.stacksTo(16)));
    public static final DeferredItem<Item> HASH_OPTIMIZER_MODULE = reg("hash_optimizer_module", p -> new UpgradeModuleItem(UpgradeModuleItem.ModuleType.HASH_OPTIMIZER, p.stacksTo(16)));
    public static final DeferredItem<Item> RELIABILITY_MODULE = reg("reliability_module", p -> new UpgradeModuleItem(UpgradeModuleItem.ModuleType.RELIABILITY, p.stacksTo(16)));
    /**
     * A separate class from the modules, with the same stack size of 16.
     */
    public static final DeferredItem<Item> MAINTENANCE_KIT = reg("maintenance_kit", p -> new MaintenanceKitItem(p.stacksTo(16)));

    /**
     * Salvage items share one class that takes its description text, and each stacks to 64.
     */
    public static final DeferredItem<Item> THERMAL_GEL = reg("thermal_gel", p -> new SalvageItem("High-performance conductive cooling paste.", p.stacksTo(64)));
    public static final DeferredItem<Item> CONDUCTIVE_ALLOY = reg("conductive_alloy", p -> new SalvageItem("Superconducting alloy extracted from ancient machinery.", p.stacksTo(64)));
    public static final DeferredItem<Item> QUANTUM_FRAGMENT = reg("quantum_fragment", p -> new SalvageItem("Unstable exotic matter resonating with zero-point flux.", p.stacksTo(64)));
    public static final DeferredItem<Item> HIGH_PURITY_SILICON = reg("high_purity_silicon", p -> new SalvageItem("Ultra-pure monocrystalline semiconductor silicon.", p.stacksTo(64)));

    // ── Custom Creative Tab ───────────────────────────────────────────────────
    public static final Supplier<CreativeModeTab> BLOCKBYTE_TAB = CREATIVE_MODE_TABS.register("blockbyte_tab", () ->
            CreativeModeTab.builder()
                    .icon(() -> new ItemStack(BBY_COIN.get()))
                    .title(Component.translatable("itemGroup.blockbyte.general"))
                    .displayItems((params, output) -> {
                        // Help/Guide
                        output.accept(GUIDE_BOOK.get());
                        // Application Tools
                        output.accept(NETWORK_WRENCH.get());
                        // Apps & Cash
                        output.accept(HARDWARE_WALLET.get());
                        // The lambda runs when the tab's contents are built, after registration,
                        // so get() resolves here.
                        output.accept(CASH_VOUCHER.get());
                        output.accept(BBY_COIN.get());
                        
                        // Chip Forge Inputs & Chips
                        output.accept(SILICON_WAFER.get());
                        // Each raw chip is listed just before its refined form, so the tiers read
                        // in pairs.
                        output.accept(BLANK_PCB.get());
                        output.accept(RAW_BASIC_CHIP.get());
                        output.accept(BASIC_CHIP.get());
                        output.accept(RAW_ADVANCED_CHIP.get());
                        output.accept(ADVANCED_CHIP.get());
                        output.accept(RAW_CRYO_CHIP.get());
                        output.accept(CRYO_CHIP.get());
                        output.accept(RAW_QUANTUM_CHIP.get());
                        output.accept(QUANTUM_CHIP.get());
                        
                        // Upgrades
                        output.accept(OVERCLOCK_MODULE.get());
                        // The modules appear in the same order as their field declarations.
                        output.accept(EFFICIENCY_MODULE.get());
                        output.accept(CRYO_COOLING_MODULE.get());
                        output.accept(HASH_OPTIMIZER_MODULE.get());
                        output.accept(RELIABILITY_MODULE.get());
                        output.accept(MAINTENANCE_KIT.get());
                        
                        // Salvage Materials
                        output.accept(THERMAL_GEL.get());
                        output.accept(CONDUCTIVE_ALLOY.get());
                        output.accept(QUANTUM_FRAGMENT.get());
                        // This is the last hand-listed entry; block items follow in the order of
                        // ALL_BLOCK_ITEMS.
                        output.accept(HIGH_PURITY_SILICON.get());

                        // All Block Items
                        BlockByteBlocks.ALL_BLOCK_ITEMS.forEach(b -> output.accept(b.get()));
                    })
                    .build());

    /**
     * Both registers must be attached to the mod bus; without it, none of the DeferredItems and
     * not the tab would resolve.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
    }

    /**
     * Gives each factory a new Properties instance, so settings such as stacksTo never leak
     * between items.
     */
    private static DeferredItem<Item> reg(String path, Function<Item.Properties, Item> factory) {
        return ITEMS.registerItem(path, factory, new Item.Properties());
    }
}
