/*
 * Keeps engineering XP and researched technologies for each player, or shared by a mining team,
 * stores them in research.json in the world folder and turns unlocked nodes into gameplay
 * modifiers. init sets the file path and loads. addXp and unlockNode change a profile, mark the
 * static dirty flag and push a SyncResearchPayload to the acting player, and save or saveIfDirty
 * writes both maps back. Until init runs the file is null, so load and save do nothing. Every
 * lookup goes through getEffectiveProfile, so team membership decides which profile is read or
 * changed.
 */
package com.example.blockbyte.progression;

import com.example.blockbyte.network.MiningTeamManager;
import com.example.blockbyte.network.payloads.SyncResearchPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResearchManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("blockbyte");
    /**
     * Pretty printing keeps research.json readable; Gson maps the public fields of SaveData and
     * ResearchProfile directly.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static File researchFile;
    /**
     * Set by addXp and unlockNode and cleared only after a successful write in save, so
     * saveIfDirty writes only after a change.
     */
    private static boolean isDirty = false;

    /**
     * xp is the balance spent on research while lifetimeXp only grows, so unlocking nodes never
     * lowers the level.
     */
    public static class ResearchProfile {
        public long xp = 0;
        public long lifetimeXp = 0;
        public Set<String> unlockedNodes = new HashSet<>();
        
        /**
         * For example, 150 lifetime XP gives sqrt(3) ≈ 1.73, level 2, and 200 gives sqrt(4) = 2,
         * level 3; dividing by 50.0 keeps the fraction, so 199 still gives level 2.
         */
        public int getLevel() {
            // Engineering Level = 1 + floor( sqrt(lifetimeXp / 50) )
            return 1 + (int) Math.sqrt(lifetimeXp / 50.0);
        }
    }

    /**
     * Player profiles are keyed by UUID and team profiles by team id; while a player is on a team
     * the team profile is used and their own entry is left untouched.
     */
    private static final Map<UUID, ResearchProfile> PLAYER_PROFILES = new ConcurrentHashMap<>();
    private static final Map<String, ResearchProfile> TEAM_PROFILES = new ConcurrentHashMap<>();

    public static void init(MinecraftServer server) {
        File worldDir = server.getWorldPath(LevelResource.ROOT).toFile();
        File modDir = new File(worldDir, "blockbyte");
        modDir.mkdirs();
        researchFile = new File(modDir, "research.json");
        load();
    }

    /**
     * A null id gets a fresh profile that is never stored, so anything written to it is lost.
     * Otherwise the first lookup creates and stores an empty profile, even when it comes from a
     * read-only call such as hasUnlocked.
     */
    public static ResearchProfile getEffectiveProfile(UUID playerId) {
        if (playerId == null) return new ResearchProfile();
        MiningTeamManager.Team team = MiningTeamManager.getTeamForPlayer(playerId);
        if (team != null) {
            return TEAM_PROFILES.computeIfAbsent(team.id, k -> new ResearchProfile());
        }
        return PLAYER_PROFILES.computeIfAbsent(playerId, k -> new ResearchProfile());
    }

    public static void addXp(ServerPlayer player, long amount, String reason) {
        if (player == null || amount <= 0) return;
        ResearchProfile profile = getEffectiveProfile(player.getUUID());
        // The level is read before and after adding XP: 150 lifetime XP plus 50 moves from level 2
        // to level 3 and triggers the level-up message.
        int prevLevel = profile.getLevel();
        profile.xp += amount;
        profile.lifetimeXp += amount;
        isDirty = true;

        // Passing true shows the gain on the action bar instead of in chat.
        player.displayClientMessage(
            net.minecraft.network.chat.Component.literal("§6+§e" + amount + " §6Engineering XP §7(" + reason + ")"),
            true
        );

        int newLevel = profile.getLevel();
        if (newLevel > prevLevel) {
            player.sendSystemMessage(
                net.minecraft.network.chat.Component.literal("§6[Engineering] §a⭐ LEVEL UP! You are now Engineering Level §e" + newLevel + "§a!")
            );
        }
        // Only the acting player is synced; teammates who share the team profile are not sent an
        // update here.
        syncPlayer(player);
    }

    /**
     * After the node lookup the checks run in order: not yet researched, prerequisite owned,
     * enough spendable XP. Each failure shows a message and returns false with the profile
     * unchanged; only success spends XP, marks the data dirty and syncs.
     */
    public static boolean unlockNode(ServerPlayer player, String nodeId) {
        if (player == null || nodeId == null) return false;
        ResearchNode node = ResearchNode.get(nodeId);
        if (node == null) return false;

        ResearchProfile profile = getEffectiveProfile(player.getUUID());
        if (profile.unlockedNodes.contains(node.getId())) {
            player.displayClientMessage(
                net.minecraft.network.chat.Component.literal("§eTechnology already researched!"),
                true
            );
            return false;
        }

        // Verify prerequisite
        if (node.getPrerequisiteId() != null && !profile.unlockedNodes.contains(node.getPrerequisiteId())) {
            ResearchNode req = ResearchNode.get(node.getPrerequisiteId());
            // Falls back to the raw id when the prerequisite is not a known node.
            String reqName = req != null ? req.getName() : node.getPrerequisiteId();
            player.displayClientMessage(
                net.minecraft.network.chat.Component.literal("§cRequires prerequisite: " + reqName),
                true
            );
            return false;
        }

        // Verify XP Cost
        if (profile.xp < node.getCostXp()) {
            player.displayClientMessage(
                net.minecraft.network.chat.Component.literal("§cInsufficient XP! Need " + node.getCostXp() + " XP (have " + profile.xp + ")"),
                true
            );
            return false;
        }

        // Only xp is spent, so lifetimeXp and the level stay the same; for example, 120 xp and a
        // cost of 100 leave 20.
        profile.xp -= node.getCostXp();
        profile.unlockedNodes.add(node.getId());
        isDirty = true;

        player.sendSystemMessage(
            net.minecraft.network.chat.Component.literal("§6[Research] §a✔ Researched: §e" + node.getName() + " §7- " + node.getDescription())
        );
        syncPlayer(player);
        return true;
    }

    public static boolean hasUnlocked(UUID playerId, String nodeId) {
        if (playerId == null || nodeId == null) return false;
        ResearchProfile profile = getEffectiveProfile(playerId);
        return profile.unlockedNodes.contains(nodeId);
    }

    /**
     * Bonuses add rather than multiply: all three nodes give 1.0 + 0.10 + 0.15 + 0.25 = 1.5, and
     * none gives 1.0.
     */
    public static double getHashrateMultiplier(UUID playerId) {
        double mult = 1.0;
        if (hasUnlocked(playerId, "mining_eff_1")) mult += 0.10;
        if (hasUnlocked(playerId, "mining_eff_2")) mult += 0.15;
        if (hasUnlocked(playerId, "parallel_processing")) mult += 0.25;
        return mult;
    }

    public static boolean hasSmartGrid(UUID playerId) {
        return hasUnlocked(playerId, "smart_grid");
    }

    /**
     * Each getter below checks a single node and returns a fixed value when it is unlocked and a
     * base value otherwise; some of these are absolute values rather than multipliers, such as the
     * thermal ceiling of 85.0 or 95.0 and the press duration of 60 or 35.
     */
    public static double getBatteryCapacityMultiplier(UUID playerId) {
        return hasUnlocked(playerId, "high_density_cells") ? 1.5 : 1.0;
    }

    /**
     * A multiplier below 1.0 lowers what it scales: 0.5 halves it.
     */
    public static double getCommercialPowerMultiplier(UUID playerId) {
        return hasUnlocked(playerId, "superconductivity") ? 0.5 : 1.0;
    }

    public static double getCoolingEfficiencyMultiplier(UUID playerId) {
        return hasUnlocked(playerId, "coolant_dynamics") ? 1.25 : 1.0;
    }

    public static double getMaxThermalCeiling(UUID playerId) {
        return hasUnlocked(playerId, "cryo_insulation") ? 95.0 : 85.0;
    }

    public static boolean hasAbsoluteZero(UUID playerId) {
        return hasUnlocked(playerId, "absolute_zero");
    }

    public static double getModuleEffectivenessMultiplier(UUID playerId) {
        return hasUnlocked(playerId, "silicon_binning") ? 1.25 : 1.0;
    }

    public static int getExtraUpgradeSlots(UUID playerId) {
        return hasUnlocked(playerId, "multi_die_pcb") ? 1 : 0;
    }

    public static double getWearRateMultiplier(UUID playerId) {
        return hasUnlocked(playerId, "quantum_reliability") ? 0.5 : 1.0;
    }

    public static int getChipPressDuration(UUID playerId) {
        return hasUnlocked(playerId, "rapid_stamping") ? 35 : 60;
    }

    public static double getGeneratorFuelEfficiency(UUID playerId) {
        return hasUnlocked(playerId, "thermal_scavenging") ? 1.25 : 1.0;
    }

    public static boolean hasAutoEject(UUID playerId) {
        return hasUnlocked(playerId, "auto_eject");
    }

    public static boolean hasWholesaleBroker(UUID playerId) {
        return hasUnlocked(playerId, "wholesale_broker");
    }

    public static boolean hasCorporateRelations(UUID playerId) {
        return hasUnlocked(playerId, "corporate_relations");
    }

    public static double getArbitrageMultiplier(UUID playerId) {
        return hasUnlocked(playerId, "algorithmic_arbitrage") ? 1.05 : 1.0;
    }

    /**
     * The level is computed here and sent with the data, and the set is copied into a list in the
     * HashSet's iteration order.
     */
    public static void syncPlayer(ServerPlayer player) {
        if (player == null) return;
        ResearchProfile profile = getEffectiveProfile(player.getUUID());
        SyncResearchPayload payload = new SyncResearchPayload(
            profile.xp,
            profile.lifetimeXp,
            profile.getLevel(),
            new ArrayList<>(profile.unlockedNodes)
        );
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player, payload);
    }

    /**
     * Clearing both maps first makes a reload replace the profiles in memory instead of merging
     * with them.
     */
    public static void load() {
        // A missing file, or init not yet run, leaves no profiles.
        PLAYER_PROFILES.clear();
        TEAM_PROFILES.clear();
        if (researchFile == null || !researchFile.exists()) return;
        try (FileReader reader = new FileReader(researchFile)) {
            SaveData data = GSON.fromJson(reader, SaveData.class);
            // Profiles are read only when the file parses to a non-null object. On an exception
            // the error is logged, no profiles are kept and the file is set aside as
            // research.json.corrupt, so the next save does not overwrite the stored research.
            if (data != null) {
                // The deserialized profile objects become the live ones that later calls change.
                if (data.players != null) PLAYER_PROFILES.putAll(data.players);
                if (data.teams != null) TEAM_PROFILES.putAll(data.teams);
                LOGGER.info("Loaded {} player and {} team research profiles.", PLAYER_PROFILES.size(), TEAM_PROFILES.size());
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load research data: {}", e.getMessage());
            researchFile.renameTo(new File(researchFile.getPath() + ".corrupt"));
        }
    }

    /**
     * Copies both maps into HashMaps, so serialization walks a fixed set of entries; the profile
     * objects themselves are shared between the copy and the live maps.
     */
    public static void save() {
        if (researchFile == null) return;
        SaveData data = new SaveData();
        data.players = new HashMap<>(PLAYER_PROFILES);
        data.teams = new HashMap<>(TEAM_PROFILES);
        // FileWriter truncates research.json when it opens, so the file is rewritten in full each
        // time.
        try (FileWriter writer = new FileWriter(researchFile)) {
            GSON.toJson(data, writer);
            // Flushed first, so a write that fails (a full disk) leaves the data dirty for a retry.
            writer.flush();
            isDirty = false;
        } catch (Exception e) {
            LOGGER.error("Failed to save research data: {}", e.getMessage());
        }
    }

    /**
     * Writes only when addXp or unlockNode has changed data since the last successful save.
     */
    public static void saveIfDirty() {
        if (isDirty) {
            save();
        }
    }

    /**
     * Gives research.json its shape: a players object keyed by UUID and a teams object keyed by
     * team id, each mapping to a ResearchProfile.
     */
    private static class SaveData {
        public Map<UUID, ResearchProfile> players;
        public Map<String, ResearchProfile> teams;
    }
}
