// Stand-in of the host's API for this mod.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** Teams by name, and which team each scoreboard name (a player name or an entity UUID) is on. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public PlayerTeam m_83489_(String name) {
        return teamsByName.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        if (teamsByName.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    public void m_83475_(PlayerTeam team) {
        teamsByName.remove(team.m_5758_());
        for (String player : team.m_6809_()) {
            teamsByPlayer.remove(player);
        }
    }

    public boolean m_6546_(String player, PlayerTeam team) {
        // Returns false for a team not in teamsByName, unlike the game's Scoreboard, which adds
        // the player to any team given and always returns true.
        if (!teamsByName.containsValue(team)) {
            return false;
        }
        PlayerTeam current = m_83500_(player);
        if (current != null) {
            m_6519_(player, current);
        }
        teamsByPlayer.put(player, team);
        team.m_6809_().add(player);
        return true;
    }

    public void m_6519_(String player, PlayerTeam team) {
        if (m_83500_(player) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(player);
        team.m_6809_().remove(player);
    }

    @Nullable
    public PlayerTeam m_83500_(String player) {
        return teamsByPlayer.get(player);
    }
}
