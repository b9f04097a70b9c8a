package net.melverio.shadow_slave.nightmare.objectives;

import java.util.UUID;

import net.melverio.shadow_slave.nightmare.NightmareInstance;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Tracks a find-the-relic goal by one item entity's UUID. Each tick asks the instance's level for
 * that id through m_8791_, and the first tick that returns null latches the objective complete;
 * the status text reads the same flag.
 */
public class FindItemObjective implements NightmareObjective {

    private final UUID itemEntityId;
    /**
     * Latched: once true it is never reset, so tick stops querying the level.
     */
    private boolean complete = false;

    public FindItemObjective(UUID itemEntityId) {
        this.itemEntityId = itemEntityId;
    }

    @Override
    public NightmareObjectiveType getType() {
        return NightmareObjectiveType.FIND_ITEM;
    }

    @Override
    public void tick(NightmareInstance instance) {
        if (complete) return;
        ServerLevel level = instance.getLevel();
        if (level.m_8791_(itemEntityId) == null) {
            complete = true;
        }
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public Component getStatusText() {
        return Component.m_237113_(complete ? "Relic recovered" : "Find the hidden relic")
                .m_130940_(ChatFormatting.GOLD);
    }
}
