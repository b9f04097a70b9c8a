// Stand-in of the host's API for this mod.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new HashSet<>();

    /**
     * Ignores scoreboard, which the game's team keeps.
     */
    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    public String m_5758_() {
        return name;
    }

    public Collection<String> m_6809_() {
        return players;
    }
}
