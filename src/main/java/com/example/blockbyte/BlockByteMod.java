/*
 * Bootstraps the mod on NeoForge and routes its network traffic and server lifecycle. The
 * constructor loads config, registers blocks and items, hooks payload registration onto the mod
 * bus, and subscribes this instance and the loot-modifier class to the game bus. registerPayloads
 * binds six client-bound payloads to client handlers and eight server-bound actions to handlers
 * that validate input and then call the bank, shop, market, research and contract managers. Those
 * managers are initialized with the server when it starts, saved when it stops, and driven by the
 * tick handler from one shared tick counter for player sync, market and contract ticks, and
 * autosave.
 */
package com.example.blockbyte;

import com.example.blockbyte.blocks.BlockByteBlocks;
import com.example.blockbyte.blocks.ChipPressBlock;
import com.example.blockbyte.blocks.CryptoMinerBlock;
import com.example.blockbyte.blocks.entity.ChipPressBlockEntity;
import com.example.blockbyte.blocks.entity.CryptoMinerBlockEntity;
import com.example.blockbyte.client.BlockByteClientMod;
import com.example.blockbyte.commands.BlockByteCommand;
import com.example.blockbyte.config.BlockByteConfig;
import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.ContractManager;
import com.example.blockbyte.economy.MarketSimulation;
import com.example.blockbyte.economy.ShopCatalog;
import com.example.blockbyte.items.BlockByteItems;
import com.example.blockbyte.items.CashVoucherItem;
import com.example.blockbyte.network.MiningTeamManager;
import com.example.blockbyte.network.payloads.BuyShopItemPayload;
import com.example.blockbyte.network.payloads.ChipPressActionPayload;
import com.example.blockbyte.network.payloads.ContractActionPayload;
import com.example.blockbyte.network.payloads.OpenChipPressPayload;
import com.example.blockbyte.network.payloads.OpenMinerScreenPayload;
import com.example.blockbyte.network.payloads.OpenScreenPayload;
import com.example.blockbyte.network.payloads.ResearchActionPayload;
import com.example.blockbyte.network.payloads.SellBbyPayload;
import com.example.blockbyte.network.payloads.SellShopItemPayload;
import com.example.blockbyte.network.payloads.SyncBlockBytePayload;
import com.example.blockbyte.network.payloads.SyncContractsPayload;
import com.example.blockbyte.network.payloads.SyncResearchPayload;
import com.example.blockbyte.network.payloads.ToggleMinerPayload;
import com.example.blockbyte.network.payloads.WithdrawCashPayload;
import com.example.blockbyte.progression.ResearchManager;
import com.example.blockbyte.world.BlockByteLootModifiers;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(BlockByteMod.MOD_ID)
public class BlockByteMod {

    public static final String MOD_ID = "blockbyte";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Counts every post server tick since the class loaded. It is private and only ever
     * incremented here, so it is never reset. If a server restarts in the same process, the 20,
     * 600 and 1200 tick cadences keep their old phase.
     */
    private static long tickCounter = 0L;

    /**
     * Runs once when the mod is loaded. Everything here either registers something on a bus or
     * loads config; no server exists yet.
     */
    public BlockByteMod(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("Initializing BlockByte Exchange Mod (NeoForge)...");

        // Config is loaded first, before any registration below runs.
        BlockByteConfig.load();

        // Register deferred registries on mod bus
        BlockByteBlocks.register(modEventBus);
        // Items are registered right after blocks, both on the mod bus during construction.
        BlockByteItems.register(modEventBus);

        // Packet handling registrar
        modEventBus.addListener(this::registerPayloads);

        // Registering the instance subscribes its non-static @SubscribeEvent methods to the game
        // bus. Registering the class object subscribes only the static @SubscribeEvent methods of
        // BlockByteLootModifiers.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(BlockByteLootModifiers.class);

        LOGGER.info("BlockByte Exchange Mod initialized successfully!");
    }

    /**
     * The mod bus calls this during payload registration. Every handler below wraps its body in
     * enqueueWork, so the work runs on the main game thread rather than the network thread. Game
     * state is therefore only touched from one thread.
     */
    private void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // The string is this channel's network version, which client and server must agree on.
        final PayloadRegistrar registrar = event.registrar("1");

        // Client-bound handlers do no checks here; each hands the decoded payload to the matching
        // BlockByteClientMod method on the client main thread.
        registrar.playToClient(
                SyncBlockBytePayload.TYPE,
                SyncBlockBytePayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> BlockByteClientMod.handleSyncBlockByte(payload))
        );

        registrar.playToClient(
                OpenScreenPayload.TYPE,
                OpenScreenPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> BlockByteClientMod.handleOpenScreen(payload))
        );

        registrar.playToClient(
                OpenMinerScreenPayload.TYPE,
                OpenMinerScreenPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> BlockByteClientMod.handleOpenMiner(payload))
        );

        registrar.playToClient(
                OpenChipPressPayload.TYPE,
                OpenChipPressPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> BlockByteClientMod.handleOpenChipPress(payload))
        );

        registrar.playToClient(
                SyncResearchPayload.TYPE,
                SyncResearchPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> BlockByteClientMod.handleSyncResearch(payload))
        );

        registrar.playToClient(
                SyncContractsPayload.TYPE,
                SyncContractsPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> BlockByteClientMod.handleSyncContracts(payload))
        );

        // Chip press actions arrive with a block position chosen by the client, so the handler
        // re-checks reach and block entity type itself.
        registrar.playToServer(
                ChipPressActionPayload.TYPE,
                ChipPressActionPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // For server-bound payloads context.player() is the sending player. Anything
                    // that is not a ServerPlayer is ignored.
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        // Validate distance
                        if (serverPlayer.distanceToSqr(payload.pos().getX() + 0.5, payload.pos().getY() + 0.5, payload.pos().getZ() + 0.5) > 64.0) {
                            // Reached when the player is more than 8 blocks from the block centre,
                            // because the comparison uses squared distance against 64. For
                            // example, a player 9 blocks away gives 81 and the action is dropped
                            // without any message.
                            return;
                        }
                        // If the block at that position is no longer a ChipPressBlockEntity, for
                        // example because it was broken, nothing happens and no GUI is reopened.
                        var blockEntity = serverPlayer.level().getBlockEntity(payload.pos());
                        if (blockEntity instanceof ChipPressBlockEntity press) {
                            // Action codes are 0 to load fuel, 1 to insert an item and 2 to
                            // collect output. Any other value does nothing to the press, but the
                            // GUI is still reopened with the current state.
                            if (payload.action() == 0) {
                                press.loadFuelFromPlayer(serverPlayer);
                            } else if (payload.action() == 1) {
                                press.insertItemFromPlayer(serverPlayer);
                            } else if (payload.action() == 2) {
                                press.collectOutputToPlayer(serverPlayer);
                            }
                            // Re-sync client GUI
                            ChipPressBlock.openGui(serverPlayer, payload.pos(), serverPlayer.level().getBlockState(payload.pos()), press);
                        }
                    }
                })
        );

        // Miner toggles use the same 8-block reach rule and block entity type check as the chip
        // press.
        registrar.playToServer(
                ToggleMinerPayload.TYPE,
                ToggleMinerPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        // Validate distance
                        if (serverPlayer.distanceToSqr(payload.pos().getX() + 0.5, payload.pos().getY() + 0.5, payload.pos().getZ() + 0.5) > 64.0) {
                            return;
                        }
                        var blockEntity = serverPlayer.level().getBlockEntity(payload.pos());
                        if (blockEntity instanceof CryptoMinerBlockEntity miner) {
                            // ACTIVE is read from the block state after togglePower, so the screen
                            // receives whatever value the block holds once the toggle has run. It
                            // is sent as a separate flag from isEnabled.
                            miner.togglePower();
                            boolean connected = serverPlayer.level().getBlockState(payload.pos()).getValue(CryptoMinerBlock.ACTIVE);
                            
                            // Re-sync the screen immediately with updated info
                            OpenMinerScreenPayload update = new OpenMinerScreenPayload(
                                    payload.pos(),
                                    miner.getTier(),
                                    miner.isEnabled(),
                                    miner.getHashrate(),
                                    miner.getPowerWatts(),
                                    miner.getTempCelsius(),
                                    connected,
                                    miner.getCondition(),
                                    miner.getThermalPasteTicks(),
                                    miner.getMaxSlots(),
                                    miner.getInstalledModules().stream().map(Enum::name).toList()
                            );
                            // The full miner snapshot goes only to the toggling player. Installed
                            // modules are sent as their enum constant names.
                            PacketDistributor.sendToPlayer(serverPlayer, update);
                        }
                    }
                })
        );

        // Selling BBY swaps a fractional BBY balance for whole cents of cash at the current market
        // price.
        registrar.playToServer(
                SellBbyPayload.TYPE,
                SellBbyPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        // Rejects NaN, infinite, zero, negative and above one billion amounts
                        // before any bank call.
                        if (Double.isNaN(payload.amount()) || !Double.isFinite(payload.amount()) || payload.amount() <= 0.0 || payload.amount() > 1_000_000_000.0) {
                            return;
                        }
                        // BigDecimal.valueOf uses the double's shortest decimal form, then rounds
                        // it to 6 places. For example, 1.2345675 becomes 1.234568, and 0.0000004
                        // becomes zero, which the next line rejects.
                        java.math.BigDecimal sellAmount = java.math.BigDecimal.valueOf(payload.amount()).setScale(6, java.math.RoundingMode.HALF_UP);
                        if (sellAmount.compareTo(java.math.BigDecimal.ZERO) <= 0) return;

                        // BBY is deducted first. Cash is credited only when the deduction reports
                        // success, so a short balance credits nothing.
                        if (BlockByteBank.deductBby(serverPlayer.getUUID(), sellAmount)) {
                            double price = MarketSimulation.getCurrentPrice();
                            double arbBonus = ResearchManager.getArbitrageMultiplier(serverPlayer.getUUID());
                            // Cents equal amount times price times 100 times the arbitrage
                            // multiplier, rounded to the nearest cent. For example, 2.5 BBY at
                            // price 40.0 with multiplier 1.1 gives 11000 cents, shown as 11.00 BCE
                            // below? No: 11000 cents is 110.00 BCE.
                            long earnedCents = Math.round(sellAmount.doubleValue() * price * 100.0 * arbBonus);
                            BlockByteBank.addCash(serverPlayer.getUUID(), earnedCents);
                            // Grants a flat 15 XP per sale, whatever the amount.
                            ResearchManager.addXp(serverPlayer, 15L, "BBY Liquidation");
                            serverPlayer.level().playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                                    net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.4F);
                            // Passing true shows the message on the action bar instead of in chat.
                            // The § codes are legacy colour codes.
                            serverPlayer.displayClientMessage(
                                    net.minecraft.network.chat.Component.literal("§a✔ Sold " + sellAmount.toPlainString() + " BBY for §e" + String.format(java.util.Locale.US, "%.2f", earnedCents / 100.0) + " BCE§a!"), true);
                            // Pushes the new balance right away instead of waiting for the next
                            // 20-tick sync.
                            BlockByteBank.syncPlayer(serverPlayer);
                        } else {
                            serverPlayer.displayClientMessage(
                                    net.minecraft.network.chat.Component.literal("§cInsufficient BBY balance!"), true);
                        }
                    }
                })
        );

        registrar.playToServer(
                BuyShopItemPayload.TYPE,
                BuyShopItemPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        ShopCatalog.Commodity item = ShopCatalog.getById(payload.itemId());
                        // An unknown catalog id or a quantity outside 1 to 1000 is dropped without
                        // a message.
                        if (item == null || payload.quantity() <= 0 || payload.quantity() > 1000) return;

                        // Per-unit price in cents, computed for this player's UUID.
                        long cost = ShopCatalog.getEffectiveBuyPrice(payload.itemId(), serverPlayer.getUUID());

                        // Tech Shortage effect
                        if (item.category().equals("Tech") && MarketSimulation.getCurrentEvent() == MarketSimulation.MarketEventType.TECH_SHORTAGE) {
                            // The shortage multiplier is applied per unit and rounded, before the
                            // quantity multiply. For example, 250 cents with a multiplier of 1.5
                            // becomes 375.
                            cost = Math.round(cost * MarketSimulation.getCurrentEvent().techPriceMultiplier);
                        }

                        try {
                            // multiplyExact throws ArithmeticException on long overflow. The catch
                            // below then skips the whole purchase before any cash is deducted.
                            long totalCost = Math.multiplyExact(cost, payload.quantity());

                            // Cash is taken before any items are created, so an unpaid order
                            // grants nothing.
                            if (BlockByteBank.deductCash(serverPlayer.getUUID(), totalCost)) {
                                ResourceLocation resLoc = ResourceLocation.tryParse(item.itemId());
                                net.minecraft.world.item.Item minecraftItem = resLoc != null ? BuiltInRegistries.ITEM.get(resLoc) : null;

                                if (minecraftItem != null) {
                                    int remaining = payload.quantity();
                                    while (remaining > 0) {
                                        // Splits the order into stacks no larger than the item's
                                        // default max stack size. For example, 100 of a 64-stack
                                        // item gives a stack of 64, then one of 36.
                                        int stackSize = Math.min(remaining, minecraftItem.getDefaultMaxStackSize());
                                        ItemStack stack = new ItemStack(minecraftItem, stackSize);
                                        // A stack that does not fit in the inventory is dropped at
                                        // the player's position.
                                        if (!serverPlayer.getInventory().add(stack)) {
                                            serverPlayer.drop(stack, false);
                                        }
                                        remaining -= stackSize;
                                    }
                                }

                                // Recorded only after payment succeeds, with the requested
                                // quantity.
                                ShopCatalog.recordPurchase(payload.itemId(), payload.quantity());
                                ResearchManager.addXp(serverPlayer, 5L, "Exchange Trading");

                                serverPlayer.level().playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                                        net.minecraft.sounds.SoundEvents.ITEM_PICKUP, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.2F);
                                serverPlayer.displayClientMessage(
                                        net.minecraft.network.chat.Component.literal("§a✔ Purchased " + payload.quantity() + "x " + item.name() + " for " + String.format(java.util.Locale.US, "%.2f", totalCost / 100.0) + " BCE"), true);
                                BlockByteBank.syncPlayer(serverPlayer);
                            } else {
                                serverPlayer.displayClientMessage(
                                        net.minecraft.network.chat.Component.literal("§cInsufficient BlockCash! Total cost: " + String.format(java.util.Locale.US, "%.2f", totalCost / 100.0) + " BCE"), true);
                            }
                        } catch (ArithmeticException ex) {
                            // The overflow path only logs; the player sees no message and nothing
                            // is charged.
                            LOGGER.warn("Integer overflow prevented for buy order from player {}", serverPlayer.getName().getString());
                        }
                    }
                })
        );

        // Selling to the shop takes items from the inventory and pays the catalog sell price in
        // cents.
        registrar.playToServer(
                SellShopItemPayload.TYPE,
                SellShopItemPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        ShopCatalog.Commodity item = ShopCatalog.getById(payload.itemId());
                        // Same id and 1 to 1000 quantity limits as buying.
                        if (item == null || payload.quantity() <= 0 || payload.quantity() > 1000) return;

                        ResourceLocation resLoc = ResourceLocation.tryParse(item.itemId());
                        net.minecraft.world.item.Item minecraftItem = resLoc != null ? BuiltInRegistries.ITEM.get(resLoc) : null;
                        // An id that does not parse or resolve aborts before the inventory is
                        // touched.
                        if (minecraftItem == null) return;

                        int countAvailable = 0;
                        // First pass only counts matching items across every slot of the player's
                        // inventory container, without changing anything.
                        for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {
                            ItemStack stack = serverPlayer.getInventory().getItem(i);
                            if (stack.is(minecraftItem)) {
                                countAvailable += stack.getCount();
                            }
                        }

                        // The count is checked before removal, so a short inventory loses nothing.
                        if (countAvailable < payload.quantity()) {
                            serverPlayer.displayClientMessage(
                                    net.minecraft.network.chat.Component.literal("§cNot enough " + item.name() + " to sell! Have: " + countAvailable + ", Need: " + payload.quantity()), true);
                            return;
                        }

                        int toRemove = payload.quantity();
                        // Second pass shrinks matching stacks in slot order until the quantity is
                        // gone. For example, selling 70 with slots holding 64 and 20 takes all 64,
                        // then 6, leaving 14.
                        for (int i = 0; i < serverPlayer.getInventory().getContainerSize() && toRemove > 0; i++) {
                            ItemStack stack = serverPlayer.getInventory().getItem(i);
                            if (stack.is(minecraftItem)) {
                                int take = Math.min(toRemove, stack.getCount());
                                stack.shrink(take);
                                toRemove -= take;
                            }
                        }

                        try {
                            // The per-unit sell price is computed for this player and looked up
                            // only after the items are removed.
                            long sellPrice = ShopCatalog.getEffectiveSellPrice(payload.itemId(), serverPlayer.getUUID());
                            // Same overflow guard as buying: multiplyExact throws into the catch
                            // below.
                            long earned = Math.multiplyExact(sellPrice, payload.quantity());

                            BlockByteBank.addCash(serverPlayer.getUUID(), earned);
                            // Recorded together with the cash credit, after the items have been
                            // taken.
                            ShopCatalog.recordSale(payload.itemId(), payload.quantity());
                            ResearchManager.addXp(serverPlayer, 5L, "Commodity Sale");

                            serverPlayer.level().playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                                    net.minecraft.sounds.SoundEvents.EXPERIENCE_ORB_PICKUP, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.2F);
                            serverPlayer.displayClientMessage(
                                    net.minecraft.network.chat.Component.literal("§a✔ Sold " + payload.quantity() + "x " + item.name() + " for " + String.format(java.util.Locale.US, "%.2f", earned / 100.0) + " BCE"), true);
                            BlockByteBank.syncPlayer(serverPlayer);
                        } catch (ArithmeticException ex) {
                            // Only logs; the player receives no message on this path.
                            LOGGER.warn("Integer overflow prevented for sell order from player {}", serverPlayer.getName().getString());
                        }
                    }
                })
        );

        registrar.playToServer(
                ResearchActionPayload.TYPE,
                ResearchActionPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        // This handler passes the client's node id through unchanged, with no
                        // reach or id check of its own.
                        ResearchManager.unlockNode(serverPlayer, payload.nodeId());
                    }
                })
        );

        registrar.playToServer(
                ContractActionPayload.TYPE,
                ContractActionPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        // The contract id from the client is passed straight to the manager, with
                        // no reach check.
                        ContractManager.fulfillContract(serverPlayer, payload.contractId());
                    }
                })
        );

        registrar.playToServer(
                WithdrawCashPayload.TYPE,
                WithdrawCashPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        // Withdrawals are limited to 1 to 10,000,000 cents, which is at most
                        // 100,000.00 BCE.
                        if (payload.cents() <= 0 || payload.cents() > 10_000_000L) return;
                        if (BlockByteBank.deductCash(serverPlayer.getUUID(), payload.cents())) {
                            // The voucher is created only after the deduction succeeds, for
                            // exactly the cents deducted.
                            ItemStack voucher = CashVoucherItem.createWithAmount(payload.cents());
                            if (!serverPlayer.getInventory().add(voucher)) {
                                serverPlayer.drop(voucher, false);
                            }
                            serverPlayer.displayClientMessage(
                                    net.minecraft.network.chat.Component.literal("§a✔ Withdrew " + String.format(java.util.Locale.US, "%.2f", payload.cents() / 100.0) + " BCE into Cash Voucher!"), true);
                            BlockByteBank.syncPlayer(serverPlayer);
                        } else {
                            serverPlayer.displayClientMessage(
                                    net.minecraft.network.chat.Component.literal("§cInsufficient balance for withdrawal!"), true);
                        }
                    }
                })
        );
    }

    // ─── Events ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Commands are registered on the dispatcher supplied by the event.
        BlockByteCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Initialize bank, mining team, research, and contract managers
        BlockByteBank.init(event.getServer());
        // Each manager is handed the running server when it starts.
        MiningTeamManager.init(event.getServer());
        ResearchManager.init(event.getServer());
        ContractManager.init(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Saving runs unconditionally at shutdown, unlike the dirty-only autosave in the tick
        // handler.
        BlockByteBank.save();
        MiningTeamManager.save();
        ResearchManager.save();
        ContractManager.save();
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Sends bank, research and contract state as soon as the player joins, without waiting
            // for the 20-tick cycle.
            BlockByteBank.syncPlayer(serverPlayer);
            ResearchManager.syncPlayer(serverPlayer);
            ContractManager.syncPlayer(serverPlayer);

            // Give user Guide Book on first join
            if (!serverPlayer.getTags().contains("blockbyte_received_guide")) {
                // The tag is stored on the player entity, so the guide is given only once per
                // player across sessions.
                serverPlayer.addTag("blockbyte_received_guide");
                ItemStack guide = new ItemStack(BlockByteItems.GUIDE_BOOK.get());
                // The book is dropped at the player's feet if the inventory is full.
                if (!serverPlayer.getInventory().add(guide)) {
                    serverPlayer.drop(guide, false);
                }
                serverPlayer.displayClientMessage(
                        net.minecraft.network.chat.Component.literal("§6[BlockByte] §eReceived §fBlockByte Handbook§e! Right-click to read the hardware & network manual."), false);
            }
        }
    }

    // ─── Server Ticks ───────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // The counter is incremented before the checks, so the first sync runs on tick 20 and the
        // first autosave on tick 1200.
        tickCounter++;
        MinecraftServer server = event.getServer();

        // Keep players synced every 20 ticks (1 second)
        if (tickCounter % 20 == 0) {
            // Every 20 ticks, each online player receives three sync sends: bank, research and
            // contracts.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                BlockByteBank.syncPlayer(p);
                ResearchManager.syncPlayer(p);
                ContractManager.syncPlayer(p);
            }
        }

        // Market and contract ticks every 600 ticks (30 seconds)
        if (tickCounter % 600 == 0) {
            // The market runs before contracts on each 600-tick step.
            MarketSimulation.tick(server);
            ContractManager.tick(server);
        }

        // Perform data auto-save every 1200 ticks (1 minute)
        if (tickCounter % 1200 == 0) {
            // The bank, market, research and contracts are written only when marked dirty. The
            // mining teams are saved every minute regardless.
            BlockByteBank.saveIfDirty();
            // The market has no unconditional save on server stop, so this periodic dirty save is
            // its only save path here.
            MarketSimulation.saveIfDirty();
            ResearchManager.saveIfDirty();
            ContractManager.saveIfDirty();
            // Mining teams are written every minute even when nothing changed.
            MiningTeamManager.save();
        }
    }
}
