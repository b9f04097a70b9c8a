// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Path finding; there is none in this host, so a path is never made and is always done. */
public abstract class PathNavigation {
    protected PathNavigation(Mob mob, Level level) {
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        return false;
    }

    public boolean m_26571_() {
        return true;
    }

    public void m_26573_() {
    }
}
