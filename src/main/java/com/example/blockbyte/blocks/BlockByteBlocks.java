/*
 * Registers the mod's blocks, their block items and their block entity types under the "blockbyte"
 * namespace, using three deferred registers. The register method must run once on the mod event
 * bus before any DeferredBlock or Supplier field here is read, because those fields stay null
 * until it assigns them. Each block goes through registerBlock, which applies shared metal
 * properties and adds a simple block item to ALL_BLOCK_ITEMS. The block entity suppliers call
 * get() on the block holders only inside their lambdas, so the blocks are looked up when the
 * registry event fires rather than at assignment.
 */
package com.example.blockbyte.blocks;

import com.example.blockbyte.blocks.entity.BasicGeneratorBlockEntity;
import com.example.blockbyte.blocks.entity.BatteryCabinetBlockEntity;
import com.example.blockbyte.blocks.entity.ChipPressBlockEntity;
import com.example.blockbyte.blocks.entity.CryptoMinerBlockEntity;
import com.example.blockbyte.blocks.entity.MiningControllerBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockByteBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("blockbyte");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("blockbyte");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "blockbyte");

    /**
     * registerBlock adds one item holder here per block, in the order register calls it, so the
     * list holds ten entries after register runs.
     */
    public static final List<Supplier<? extends Item>> ALL_BLOCK_ITEMS = new ArrayList<>();

    /**
     * These holders are non-final and null until register fills them, so reading them earlier
     * fails.
     */
    public static DeferredBlock<DataCableBlock> DATA_CABLE;
    public static DeferredBlock<MiningControllerBlock> MINING_CONTROLLER;
    public static DeferredBlock<CryptoMinerBlock> CRYPTO_MINER;
    public static DeferredBlock<CryptoMinerBlock> MINER_TIER_2;
    public static DeferredBlock<CryptoMinerBlock> MINER_TIER_3;
    public static DeferredBlock<CryptoMinerBlock> MINER_TIER_4;
    public static DeferredBlock<ExchangeTerminalBlock> EXCHANGE_TERMINAL;
    public static DeferredBlock<ChipPressBlock> CHIP_PRESS;
    public static DeferredBlock<BasicGeneratorBlock> BASIC_GENERATOR;
    public static DeferredBlock<BatteryCabinetBlock> BATTERY_CABINET;

    public static Supplier<BlockEntityType<MiningControllerBlockEntity>> MINING_CONTROLLER_ENTITY;
    public static Supplier<BlockEntityType<CryptoMinerBlockEntity>> CRYPTO_MINER_ENTITY;
    public static Supplier<BlockEntityType<ChipPressBlockEntity>> CHIP_PRESS_ENTITY;
    public static Supplier<BlockEntityType<BasicGeneratorBlockEntity>> BASIC_GENERATOR_ENTITY;
    public static Supplier<BlockEntityType<BatteryCabinetBlockEntity>> BATTERY_CABINET_ENTITY;

    public static void register(IEventBus modEventBus) {
        // The factory receives the properties built in registerBlock, so the cable keeps the
        // shared metal settings and also gets noOcclusion.
        DATA_CABLE = registerBlock("data_cable", p -> new DataCableBlock(p.noOcclusion()));
        MINING_CONTROLLER = registerBlock("mining_controller", MiningControllerBlock::new);
        // All four miner blocks share CryptoMinerBlock; only the second constructor argument, 1 to
        // 4, tells them apart.
        CRYPTO_MINER = registerBlock("crypto_miner", p -> new CryptoMinerBlock(p, 1));
        MINER_TIER_2 = registerBlock("miner_tier_2", p -> new CryptoMinerBlock(p, 2));
        MINER_TIER_3 = registerBlock("miner_tier_3", p -> new CryptoMinerBlock(p, 3));
        MINER_TIER_4 = registerBlock("miner_tier_4", p -> new CryptoMinerBlock(p, 4));
        EXCHANGE_TERMINAL = registerBlock("exchange_terminal", ExchangeTerminalBlock::new);
        CHIP_PRESS = registerBlock("chip_press", ChipPressBlock::new);
        BASIC_GENERATOR = registerBlock("basic_generator", BasicGeneratorBlock::new);
        BATTERY_CABINET = registerBlock("battery_cabinet", BatteryCabinetBlock::new);

        // Builder.of lists the blocks this entity may attach to, and get() runs only when the
        // supplier is invoked during registration, after the blocks exist; build(null) passes no
        // data-fixer type.
        MINING_CONTROLLER_ENTITY = BLOCK_ENTITIES.register("mining_controller_entity",
                () -> BlockEntityType.Builder.of(MiningControllerBlockEntity::new, MINING_CONTROLLER.get()).build(null));
        // A single entity type serves all four miner blocks, so every tier shares the same block
        // entity class.
        CRYPTO_MINER_ENTITY = BLOCK_ENTITIES.register("crypto_miner_entity",
                () -> BlockEntityType.Builder.of(CryptoMinerBlockEntity::new,
                        CRYPTO_MINER.get(), MINER_TIER_2.get(), MINER_TIER_3.get(), MINER_TIER_4.get()).build(null));
        CHIP_PRESS_ENTITY = BLOCK_ENTITIES.register("chip_press_entity",
                () -> BlockEntityType.Builder.of(ChipPressBlockEntity::new, CHIP_PRESS.get()).build(null));
        BASIC_GENERATOR_ENTITY = BLOCK_ENTITIES.register("basic_generator_entity",
                () -> BlockEntityType.Builder.of(BasicGeneratorBlockEntity::new, BASIC_GENERATOR.get()).build(null));
        BATTERY_CABINET_ENTITY = BLOCK_ENTITIES.register("battery_cabinet_entity",
                () -> BlockEntityType.Builder.of(BatteryCabinetBlockEntity::new, BATTERY_CABINET.get()).build(null));

        // Until these registers are attached to the bus, no entry above is created; the holders
        // only record names and factories.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
    }

    /**
     * Every block made here gets hardness 2.5, blast resistance 4.0, metal sounds, and drops only
     * when mined with the correct tool.
     */
    private static <T extends Block> DeferredBlock<T> registerBlock(
            String name, Function<BlockBehaviour.Properties, T> factory) {
        DeferredBlock<T> block = BLOCKS.registerBlock(name, factory,
                BlockBehaviour.Properties.of()
                        .strength(2.5f, 4.0f)
                        .sound(SoundType.METAL)
                        .requiresCorrectToolForDrops());
        // The block item takes the block's name, so each block and its item share one id.
        DeferredItem<BlockItem> item = ITEMS.registerSimpleBlockItem(block);
        ALL_BLOCK_ITEMS.add(item);
        return block;
    }
}
