/*
 * Holds a list of three daily supply contracts, each with a tier, a set of item requirements and
 * cash and XP rewards, and persists it as contracts.json in the world's blockbyte folder. init
 * loads the saved set and regenerates it unless it holds exactly three contracts, each with two or
 * more requirements. tick divides overworld day time by 24000 to find the day; whenever that value
 * changes, it regenerates the list, saves it, and syncs and notifies every online player.
 * fulfillContract checks the tier gate and the inventory, removes the items, pays cash through
 * BlockByteBank and XP through ResearchManager, and marks the contract completed. syncPlayer
 * copies the list into a network payload for one client.
 */
package com.example.blockbyte.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContractManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("blockbyte");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File contractsFile;
    /**
     * Set by generation and by a fulfilled contract, and cleared only by a save that succeeds.
     */
    private static boolean isDirty = false;
    /**
     * This value is not persisted: init sets it to the day the server starts on, so only a later
     * change of day regenerates the contracts that init loaded.
     */
    private static long lastRotationDay = -1;

    /**
     * The no-argument constructor lets Gson build instances; itemId is a namespaced id such as
     * "minecraft:coal" that fulfillContract resolves through the item registry.
     */
    public static class ItemRequirement {
        public String itemId;
        public int count;
        public ItemRequirement() {}
        public ItemRequirement(String itemId, int count) {
            this.itemId = itemId;
            this.count = count;
        }
    }

    /**
     * The id carries the generation seed as a suffix, e.g. "aether_avionics_12" for day 12, and
     * fulfillContract matches on it exactly.
     */
    public static class CorporateContract {
        public String id;
        public String company;
        public String title;
        public String description;
        public List<ItemRequirement> requirements = new ArrayList<>();
        public long rewardCashCents;
        public long rewardXp;
        /**
         * Any tier above 1 also needs the corporate relations research before it can be claimed.
         */
        public int tier; // 1 = easy, 2 = medium, 3 = hard
        /**
         * Generation creates new objects with this flag false, so a new day reopens every
         * contract.
         */
        public boolean completed;

        // Legacy fields for backward compatibility with existing JSON files
        public String requiredItemId;
        /**
         * load converts this pair into a requirement only when requiredCount is above zero and
         * requirements is empty.
         */
        public int requiredCount;

        public CorporateContract() {}

        public CorporateContract(String id, String company, String title, String description, List<ItemRequirement> requirements, long rewardCashCents, long rewardXp, int tier) {
            this.id = id;
            this.company = company;
            this.title = title;
            this.description = description;
            // Copies into a mutable ArrayList detached from the caller's list, which
            // generateDailyContracts builds with List.of; a null argument becomes an empty list.
            this.requirements = requirements != null ? new ArrayList<>(requirements) : new ArrayList<>();
            this.rewardCashCents = rewardCashCents;
            this.rewardXp = rewardXp;
            this.tier = tier;
            this.completed = false;
        }
    }

    /**
     * Loops here read a snapshot, so a clear during regeneration does not break a sync or
     * fulfillment that is iterating.
     */
    private static final List<CorporateContract> ACTIVE_CONTRACTS = new CopyOnWriteArrayList<>();

    public static void init(MinecraftServer server) {
        File worldDir = server.getWorldPath(LevelResource.ROOT).toFile();
        File modDir = new File(worldDir, "blockbyte");
        modDir.mkdirs();
        contractsFile = new File(modDir, "contracts.json");
        // Whole days only: day time 50000 gives 50000 / 24000 = day 2.
        lastRotationDay = server.overworld().getDayTime() / 24000L;
        load();

        // Regenerate if the saved set is empty, incorrectly sized, or uses legacy single-requirement formats
        boolean needsRegen = ACTIVE_CONTRACTS.isEmpty() || ACTIVE_CONTRACTS.size() != 3;
        // A legacy contract migrated by load has a single requirement, so it fails this check and
        // forces regeneration.
        if (!needsRegen) {
            for (CorporateContract c : ACTIVE_CONTRACTS) {
                if (c.requirements == null || c.requirements.size() < 2) {
                    needsRegen = true;
                    break;
                }
            }
        }

        // The first generation always uses seed 1, so its ids end in "_1" whatever the current
        // day.
        if (needsRegen) {
            // Generate 3 fresh daily contracts
            generateDailyContracts(1);
            save();
        }
    }

    /**
     * Any change of day, including time set backwards, counts as a rotation, because the check is
     * inequality rather than a later day.
     */
    public static void tick(MinecraftServer server) {
        long currentDay = server.overworld().getDayTime() / 24000L;
        if (currentDay != lastRotationDay) {
            lastRotationDay = currentDay;
            // Replaces the whole list, dropping yesterday's completed flags and any contract left
            // unclaimed.
            generateDailyContracts(currentDay);
            save();
            // Broadcast new contracts to all connected players
            for (net.minecraft.server.level.ServerPlayer player : server.getPlayerList().getPlayers()) {
                syncPlayer(player);
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    "§6[BlockByte Exchange] §eNew Corporate Supply Contracts are now available on the Exchange!"
                ));
            }
        }
    }

    /**
     * The seed only changes the ids; items, counts and rewards are the same every day, added in
     * tier order 1, 2, 3. Rewards are in cents, so 11500 is $115.00.
     */
    public static void generateDailyContracts(long seed) {
        ACTIVE_CONTRACTS.clear();

        // Tier 1: Mining and basic infrastructure
        List<ItemRequirement> t1Reqs = List.of(
            new ItemRequirement("minecraft:coal", 32),
            new ItemRequirement("minecraft:copper_ingot", 16),
            new ItemRequirement("minecraft:iron_ingot", 8)
        );
        ACTIVE_CONTRACTS.add(new CorporateContract(
            "hyperion_power_" + seed,
            "Hyperion", "Power Grid Infra", "Supply coal and conductors for generator turbines.",
            t1Reqs,
            11500, 150, 1
        ));

        // Tier 2: Wafers and circuit substrates
        List<ItemRequirement> t2Reqs = List.of(
            new ItemRequirement("blockbyte:silicon_wafer", 16),
            new ItemRequirement("blockbyte:blank_pcb", 8),
            new ItemRequirement("minecraft:redstone", 32)
        );
        ACTIVE_CONTRACTS.add(new CorporateContract(
            "aether_avionics_" + seed,
            "Aether", "Avionics Circuits", "Precision stamped wafers and substrates for avionics.",
            t2Reqs,
            36000, 350, 2
        ));

        // Tier 3: Chips, coolant and alloys for cryo rigs
        List<ItemRequirement> t3Reqs = List.of(
            new ItemRequirement("blockbyte:basic_chip", 4),
            new ItemRequirement("minecraft:packed_ice", 16),
            new ItemRequirement("minecraft:gold_ingot", 8)
        );
        ACTIVE_CONTRACTS.add(new CorporateContract(
            "cryotech_computing_" + seed,
            "CryoTech", "Cryo Rig Assembly", "Assembled microchips, coolant ice, and conductive alloys.",
            t3Reqs,
            34000, 600, 3
        ));

        isDirty = true;
    }

    public static boolean fulfillContract(net.minecraft.server.level.ServerPlayer player, String contractId) {
        // Each failure path returns false; most tell the player why on the action bar, but a null
        // argument, empty requirements or an unparsable item id fail silently.
        if (player == null || contractId == null) return false;

        CorporateContract target = null;
        for (CorporateContract c : ACTIVE_CONTRACTS) {
            // Only an exact match of the id from the current generation is accepted, so an id from
            // yesterday's list is reported as not found.
            if (c.id.equals(contractId)) {
                target = c;
                break;
            }
        }

        if (target == null) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal("§cContract not found!"), true);
            return false;
        }

        if (target.completed) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal("§eContract already fulfilled today!"), true);
            return false;
        }

        // Gating check for corporate relations (Tier 2 and 3 require research)
        if (target.tier > 1 && !com.example.blockbyte.progression.ResearchManager.hasCorporateRelations(player.getUUID())) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                "§cRequires 'Corporate Certification' research to claim Tier " + target.tier + " contracts!"
            ), true);
            return false;
        }

        if (target.requirements == null || target.requirements.isEmpty()) {
            return false; // Safety guard for empty requirements
        }

        // 1. Verify player has ALL requirements
        for (ItemRequirement req : target.requirements) {
            net.minecraft.resources.ResourceLocation itemId = net.minecraft.resources.ResourceLocation.tryParse(req.itemId);
            // tryParse returns null for malformed text, which ends the claim here before any item
            // is touched.
            net.minecraft.world.item.Item item = itemId != null ? net.minecraft.core.registries.BuiltInRegistries.ITEM.get(itemId) : null;
            if (item == null) return false; // Unknown or invalid item id

            // Counts matching items across every slot of the inventory container.
            int total = 0;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                net.minecraft.world.item.ItemStack s = player.getInventory().getItem(i);
                if (!s.isEmpty() && s.is(item)) {
                    total += s.getCount();
                }
            }

            // Every requirement is checked before anything is removed, so a shortfall in a later
            // item leaves the inventory intact. Example: needing 32 coal with stacks of 20 and 10
            // reports "have 30" and takes nothing.
            if (total < req.count) {
                String itemName = item.getName(new net.minecraft.world.item.ItemStack(item)).getString();
                player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                    "§cInsufficient items! Need " + req.count + "x " + itemName + " (have " + total + ")"
                ), true);
                return false;
            }
        }

        // 2. Deduct items from inventory
        for (ItemRequirement req : target.requirements) {
            // The id is resolved again here; the first pass has already confirmed it resolves and
            // that enough items are held.
            net.minecraft.resources.ResourceLocation itemId = net.minecraft.resources.ResourceLocation.tryParse(req.itemId);
            net.minecraft.world.item.Item item = itemId != null ? net.minecraft.core.registries.BuiltInRegistries.ITEM.get(itemId) : null;
            int remainingToDeduct = req.count;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                net.minecraft.world.item.ItemStack s = player.getInventory().getItem(i);
                if (!s.isEmpty() && s.is(item)) {
                    // Takes from stacks in slot order: needing 32 with stacks of 20 and 64 takes
                    // 20, then 12, leaving 52.
                    int take = Math.min(remainingToDeduct, s.getCount());
                    s.shrink(take);
                    remainingToDeduct -= take;
                    if (remainingToDeduct <= 0) break;
                }
            }
        }

        // 3. Grant cash and XP rewards
        BlockByteBank.addCash(player.getUUID(), target.rewardCashCents);
        // The cash above goes through addCash, so it also raises lifetime earnings and marks the
        // bank for saving.
        com.example.blockbyte.progression.ResearchManager.addXp(player, target.rewardXp, "Contract: " + target.company);
        // The flag is set only after the rewards are paid, and it blocks any repeat claim until
        // the next regeneration.
        target.completed = true;
        isDirty = true;

        // 4. PLAY SUCCESS SOUNDS
        player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.2f);

        // 5. Send message to the player
        player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
            "§6[" + target.company + "] §a✔ Contract Fulfilled: §f" + target.title +
            " §7(+§e" + String.format(java.util.Locale.US, "%.2f", target.rewardCashCents / 100.0) + " BCE§7, +§6" + target.rewardXp + " XP§7)"
        ));

        // Sync player's bank and contracts
        BlockByteBank.syncPlayer(player);
        // Two syncs are needed: the bank sync carries the new cash balance, and this one carries
        // the completed flag.
        syncPlayer(player);

        return true;
    }

    /**
     * A read-only view of the live list, so later regenerations show through it.
     */
    public static List<CorporateContract> getActiveContracts() {
        return Collections.unmodifiableList(ACTIVE_CONTRACTS);
    }

    /**
     * A contract with null requirements is sent with an empty requirement list instead of failing.
     */
    public static void syncPlayer(net.minecraft.server.level.ServerPlayer player) {
        if (player == null) return;
        List<com.example.blockbyte.network.payloads.SyncContractsPayload.ContractEntry> entries = new ArrayList<>();
        for (CorporateContract c : ACTIVE_CONTRACTS) {
            List<com.example.blockbyte.network.payloads.SyncContractsPayload.RequirementEntry> reqEntries = new ArrayList<>();
            if (c.requirements != null) {
                for (ItemRequirement r : c.requirements) {
                    reqEntries.add(new com.example.blockbyte.network.payloads.SyncContractsPayload.RequirementEntry(r.itemId, r.count));
                }
            }
            entries.add(new com.example.blockbyte.network.payloads.SyncContractsPayload.ContractEntry(
                c.id,
                c.company,
                c.title,
                c.description,
                reqEntries,
                c.rewardCashCents,
                c.rewardXp,
                c.tier,
                c.completed
            ));
        }
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
            new com.example.blockbyte.network.payloads.SyncContractsPayload(entries));
    }

    public static void load() {
        // A world without a save starts with no contracts, and init generates a fresh set.
        ACTIVE_CONTRACTS.clear();
        if (contractsFile != null && contractsFile.exists()) {
            try (FileReader reader = new FileReader(contractsFile)) {
                Type type = new TypeToken<List<CorporateContract>>(){}.getType();
                List<CorporateContract> data = GSON.fromJson(reader, type);
                // An empty file yields null and leaves the list empty, as does a parse exception,
                // which also sets the file aside as contracts.json.corrupt.
                if (data != null) {
                    // Each loaded contract is repaired before it joins the list, so init's size
                    // and requirement checks see the repaired data.
                    for (CorporateContract c : data) {
                        // Guard against null lists if loaded contract is from an older version
                        if (c.requirements == null) {
                            c.requirements = new ArrayList<>();
                        }
                        // Migrate legacy single-requirement contracts
                        if (c.requirements.isEmpty() && c.requiredItemId != null && c.requiredCount > 0) {
                            c.requirements.add(new ItemRequirement(c.requiredItemId, c.requiredCount));
                        }
                        // Refresh outdated names
                        if (c.title != null && c.title.contains("Sub-Assembly")) {
                            c.title = "Cryo Rig Assembly";
                        }
                        ACTIVE_CONTRACTS.add(c);
                    }
                    LOGGER.info("Loaded {} corporate contracts.", ACTIVE_CONTRACTS.size());
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load contracts data: {}", e.getMessage());
                contractsFile.renameTo(new File(contractsFile.getPath() + ".corrupt"));
            }
        }
    }

    /**
     * Before init, contractsFile is null and nothing is written; a failed write leaves isDirty
     * set, so saveIfDirty retries.
     */
    public static void save() {
        if (contractsFile == null) return;
        try (FileWriter writer = new FileWriter(contractsFile)) {
            GSON.toJson(ACTIVE_CONTRACTS, writer);
            writer.flush();
            isDirty = false;
        } catch (Exception e) {
            LOGGER.error("Failed to save contracts data: {}", e.getMessage());
        }
    }

    public static void saveIfDirty() {
        if (isDirty) {
            save();
        }
    }
}
