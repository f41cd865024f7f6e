/*
 * Keeps player teams in memory, saved as JSON under the world folder, and answers who may see or
 * operate a player's machines. TEAMS maps a team id to its Team, and PLAYER_TEAM_MAP indexes each
 * member to one team id; every mutator updates both and then calls save, which rewrites the whole
 * file. init must run first to set the file path, since load and save do nothing while it is
 * unset. The index holds one team per player, so creating or joining a team first leaves the
 * current one.
 */
package com.example.blockbyte.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiningTeamManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("blockbyte");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static File teamFile;
    private static final Map<String, Team> TEAMS = new ConcurrentHashMap<>();
    /**
     * A derived index, rebuilt from each team's members on load, that must stay in step with those
     * sets.
     */
    private static final Map<UUID, String> PLAYER_TEAM_MAP = new ConcurrentHashMap<>();

    /**
     * Only OWNER and OPERATOR pass canOperate; any team member, whatever the role, passes
     * hasAccess.
     */
    public enum TeamRole {
        OWNER,
        OPERATOR,
        TECHNICIAN,
        VIEWER
    }

    /**
     * Public mutable fields and a no-argument constructor let Gson fill it from JSON. The
     * three-argument constructor makes the owner the first member, with role OWNER.
     */
    public static class Team {
        public String id;
        public String name;
        public UUID owner;
        public Set<UUID> members = new HashSet<>();
        public Map<UUID, TeamRole> roles = new HashMap<>();

        public Team() {}

        public Team(String id, String name, UUID owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.members.add(owner);
            this.roles.put(owner, TeamRole.OWNER);
        }
    }

    /**
     * Resolves the world root's blockbyte folder, creating it if needed, points teamFile at
     * teams.json inside it and loads it.
     */
    public static void init(net.minecraft.server.MinecraftServer server) {
        File worldDir = server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT).toFile();
        File modDir = new File(worldDir, "blockbyte");
        modDir.mkdirs();
        teamFile = new File(modDir, "teams.json");
        load();
    }

    /**
     * Replaces in-memory teams with the file's. A missing or empty file leaves no teams, and read
     * errors are logged, not thrown; an unreadable file is set aside as teams.json.corrupt.
     */
    public static void load() {
        TEAMS.clear();
        PLAYER_TEAM_MAP.clear();
        if (teamFile == null || !teamFile.exists()) return;
        try (FileReader reader = new FileReader(teamFile)) {
            Type type = new TypeToken<Map<String, Team>>(){}.getType();
            Map<String, Team> loaded = GSON.fromJson(reader, type);
            if (loaded != null) {
                TEAMS.putAll(loaded);
                for (Team t : TEAMS.values()) {
                    for (UUID m : t.members) {
                        // The index uses the team's own id field, not the JSON key it was stored
                        // under.
                        PLAYER_TEAM_MAP.put(m, t.id);
                        // A member saved without a role gets one: the owner gets OWNER and anyone
                        // else OPERATOR.
                        if (!t.roles.containsKey(m)) {
                            t.roles.put(m, t.owner.equals(m) ? TeamRole.OWNER : TeamRole.OPERATOR);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load blockbyte teams", e);
            teamFile.renameTo(new File(teamFile.getPath() + ".corrupt"));
        }
    }

    public static void save() {
        // Before init there is no path and nothing is written; write errors are logged only.
        if (teamFile == null) return;
        try {
            teamFile.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(teamFile)) {
                GSON.toJson(TEAMS, writer);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to save blockbyte teams", e);
        }
    }

    public static Team createTeam(UUID owner, String name) {
        // If the new owner already owned a team, that team is deleted here and its members are
        // left teamless.
        leaveTeam(owner); // Leave existing
        // The id is the first eight characters of a random UUID string, e.g. 3f2a9c1b.
        String id = UUID.randomUUID().toString().substring(0, 8);
        Team team = new Team(id, name, owner);
        TEAMS.put(id, team);
        PLAYER_TEAM_MAP.put(owner, id);
        save();
        return team;
    }

    public static boolean addMember(String teamId, UUID member) {
        Team team = TEAMS.get(teamId);
        // A player already in this team stays as he is.
        if (team != null && !team.members.contains(member)) {
            leaveTeam(member); // Leave their current team
            team.members.add(member);
            // New members start as OPERATOR, so they can operate machines until their role is
            // changed.
            team.roles.put(member, TeamRole.OPERATOR);
            PLAYER_TEAM_MAP.put(member, teamId);
            save();
            return true;
        }
        return false;
    }

    public static boolean setMemberRole(String teamId, UUID member, TeamRole role) {
        Team team = TEAMS.get(teamId);
        // Only an existing member who is not the owner can be given a new role, so the owner's
        // OWNER role never changes here.
        if (team != null && team.members.contains(member) && !team.owner.equals(member)) {
            team.roles.put(member, role);
            save();
            return true;
        }
        return false;
    }

    /**
     * Returns null for a player in no team, and VIEWER for a member with no role entry.
     */
    public static TeamRole getRole(UUID player) {
        Team team = getTeamForPlayer(player);
        if (team != null) {
            return team.roles.getOrDefault(player, TeamRole.VIEWER);
        }
        return null;
    }

    public static boolean removeMember(String teamId, UUID member) {
        Team team = TEAMS.get(teamId);
        // The owner cannot be removed, and only a listed member is.
        if (team != null && !team.owner.equals(member) && team.members.contains(member)) {
            team.members.remove(member);
            team.roles.remove(member);
            PLAYER_TEAM_MAP.remove(member);
            save();
            return true;
        }
        return false;
    }

    /**
     * Drops the player from the index and from his team. If he owned it, the whole team goes and
     * every remaining member becomes teamless. Nothing is saved when he had no team.
     */
    public static void leaveTeam(UUID member) {
        String teamId = PLAYER_TEAM_MAP.remove(member);
        if (teamId != null) {
            Team team = TEAMS.get(teamId);
            if (team != null) {
                team.members.remove(member);
                team.roles.remove(member);
                if (team.owner.equals(member)) {
                    // Delete team if owner leaves
                    TEAMS.remove(teamId);
                    for (UUID m : team.members) {
                        PLAYER_TEAM_MAP.remove(m);
                    }
                }
                save();
            }
        }
    }

    public static Team getTeamForPlayer(UUID player) {
        String teamId = PLAYER_TEAM_MAP.get(player);
        return teamId != null ? TEAMS.get(teamId) : null;
    }

    public static boolean hasAccess(UUID owner, UUID visitor) {
        // A missing owner or visitor grants access.
        if (owner == null || visitor == null) return true;
        if (owner.equals(visitor)) return true;
        
        // Only the owner's team is checked, looked up through the index.
        Team ownerTeam = getTeamForPlayer(owner);
        if (ownerTeam != null && ownerTeam.members.contains(visitor)) {
            return true;
        }
        return false;
    }

    public static boolean canOperate(UUID owner, UUID visitor) {
        if (owner == null || visitor == null) return true;
        if (owner.equals(visitor)) return true;
        
        Team ownerTeam = getTeamForPlayer(owner);
        if (ownerTeam != null && ownerTeam.members.contains(visitor)) {
            // TECHNICIAN, VIEWER or a missing role entry yields false.
            TeamRole role = ownerTeam.roles.get(visitor);
            return role == TeamRole.OWNER || role == TeamRole.OPERATOR;
        }
        return false;
    }
}
