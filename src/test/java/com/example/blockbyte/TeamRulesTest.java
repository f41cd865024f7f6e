/*
 * Checks the team ownership rules by issuing /blockbyte team commands as different players,
 * switching between them on the console, and then reading MiningTeamManager state directly.
 */
package com.example.blockbyte;

import com.example.blockbyte.network.MiningTeamManager;
import com.example.blockbyte.network.MiningTeamManager.TeamRole;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** MiningTeamManager's ownership rules beyond the command job test: one team a player, owners, outsiders. */
class TeamRulesTest extends EconomyTestBase {

    @Test
    void ownerLeavingOrFoundingAnotherTeamDisbandsTheTeam() {
        // When the owner leaves, the whole team goes: Alex, added as a member, ends with no team
        // and is told so.
        run("join Alex", "switch Steve", "/blockbyte team create First", "/blockbyte team add Alex", "/blockbyte team leave");
        assertNull(MiningTeamManager.getTeamForPlayer(uuid("Alex")));
        assertTrue(run("switch Alex", "/blockbyte team info").contains("You are not currently in any mining team."));

        // Creating Third while owning Second disbands Second. The founder's new team has one
        // member, and Second's member Alex is left without a team.
        run("switch Steve", "/blockbyte team create Second", "/blockbyte team add Alex", "/blockbyte team create Third");
        assertEquals("Third", MiningTeamManager.getTeamForPlayer(me()).name);
        assertEquals(1, MiningTeamManager.getTeamForPlayer(me()).members.size());
        assertNull(MiningTeamManager.getTeamForPlayer(uuid("Alex")));
    }

    @Test
    void joiningAnotherTeamMovesThePlayerAsOperator() {
        run("join Alex", "join Bob", "switch Steve", "/blockbyte team create Red", "/blockbyte team add Alex", "/blockbyte team role Alex viewer");
        var red = MiningTeamManager.getTeamForPlayer(me());
        // Alex, a viewer in Red, is moved by Bob's add and gets the operator role; Red keeps
        // neither a member entry nor a role entry for him.
        run("switch Bob", "/blockbyte team create Blue", "/blockbyte team add Alex");
        assertEquals("Blue", MiningTeamManager.getTeamForPlayer(uuid("Alex")).name);
        assertEquals(TeamRole.OPERATOR, MiningTeamManager.getRole(uuid("Alex")));
        assertFalse(red.members.contains(uuid("Alex")));
        assertFalse(red.roles.containsKey(uuid("Alex")));
    }

    @Test
    void kickRoleAndAddActOnlyOnTheTeamsOwnMembers() {
        run("join Bob", "/blockbyte team create Blue", "switch Steve", "/blockbyte team create Red");
        // Bob belongs to Blue and Steve is already in Red, so the kick, the role change and the
        // add are all refused with those messages, and both teams stay as they were.
        String out = run("/blockbyte team kick Bob", "/blockbyte team role Bob viewer", "/blockbyte team add Steve");
        assertFalse(out.contains("Removed Bob") || out.contains("Set Bob's role") || out.contains("Added Steve"), out);
        assertTrue(out.contains("Bob is not a member of team Red.") && out.contains("Steve is already in team Red."), out);
        assertEquals("Blue", MiningTeamManager.getTeamForPlayer(uuid("Bob")).name);
        assertEquals(TeamRole.OWNER, MiningTeamManager.getRole(uuid("Bob")));
        assertEquals("Red", MiningTeamManager.getTeamForPlayer(me()).name);
    }
}
