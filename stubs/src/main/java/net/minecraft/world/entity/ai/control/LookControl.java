// Stand-in of the host's API for this mod.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Where a mob wants to look; nothing turns the mob in this host. */
public class LookControl {
    public LookControl(Mob mob) {
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
    }
}
