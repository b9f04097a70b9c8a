package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class SpasmodicAttribute extends AbstractAttribute {

    private static final String ID   = "spasmodic";
    private static final String NAME = "Spasmodic";
    private static final String DESCRIPTION =
            "Stillness is agony to you. Stay in motion and your body hums with " +
            "restless energy - but stand still too long and your own nerves turn " +
            "against you.";

    /**
     * One object holds this state, so each entity needs its own SpasmodicAttribute instance or the
     * counter and last position get mixed between entities.
     */
    private int    standStillTicks = 0;
    /**
     * These start at 0,0,0, so the first call counts as movement unless the entity sits near the
     * origin.
     */
    private double lastX, lastY, lastZ;

    @Override public String getId()          { return ID;          }
    @Override public String getName()        { return NAME;        }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        double dx = Math.abs(entity.m_20185_() - lastX);
        double dy = Math.abs(entity.m_20186_() - lastY);
        double dz = Math.abs(entity.m_20189_() - lastZ);

        // A change of exactly 0.01 on any axis counts as movement.
        if (dx < 0.01 && dy < 0.01 && dz < 0.01) {
            standStillTicks++;
        } else {
            standStillTicks = 0;
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19596_,
                    10, 0, true, false, false));
        }

        // The position is saved after the check so that the next call compares against this one.
        lastX = entity.m_20185_();
        lastY = entity.m_20186_();
        lastZ = entity.m_20189_();

        // The casts below assume a ServerLevel. With one call per tick, damage starts after 40
        // still ticks.
        if (standStillTicks >= 40) {
            entity.m_6469_(DamageTypeRegistry.flaw((ServerLevel) entity.m_9236_(), entity), 2.0f);
            ((ServerLevel) entity.m_9236_()).m_8767_(
                    ParticleTypes.f_175834_,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    5, 0.2, 0.2, 0.2, 0.05);
            // Back off a little so the damage repeats every 10 ticks while still
            standStillTicks = 30;
        }
    }
}
