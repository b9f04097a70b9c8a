/*
 * Counts how many apply calls in a row find the entity still, meaning it moved less than 0.01 on
 * every axis since the previous call. The counter and the last coordinates live in the entity's
 * persistent CompoundTag, so they last across calls even though each call may use a new instance.
 * Any movement resets the counter and reapplies a short hidden effect. The 40th still call in a
 * row deals 2.0 damage of the flaw type, spawns particles and sets the counter back to 30.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
     * The still-tick counter and last position are kept in the entity's persistent data, since
     * AttributeRegistry.get makes a new instance on every call. The position starts at 0,0,0, so
     * the first call counts as movement unless the entity sits near the origin.
     */
    private static final String STILL_TICKS_TAG = "shadow_slave:spasmodic_still_ticks";
    private static final String LAST_X_TAG = "shadow_slave:spasmodic_last_x";
    private static final String LAST_Y_TAG = "shadow_slave:spasmodic_last_y";
    private static final String LAST_Z_TAG = "shadow_slave:spasmodic_last_z";

    @Override public String getId()          { return ID;          }
    @Override public String getName()        { return NAME;        }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // As with the stored coordinates, a counter that was never written starts at 0.
        int standStillTicks = data.m_128451_(STILL_TICKS_TAG);
        double dx = Math.abs(entity.m_20185_() - data.m_128459_(LAST_X_TAG));
        double dy = Math.abs(entity.m_20186_() - data.m_128459_(LAST_Y_TAG));
        double dz = Math.abs(entity.m_20189_() - data.m_128459_(LAST_Z_TAG));

        // All three axes must stay under 0.01 for the call to count as still, so a drift of 0.02
        // on Y alone sets the streak back to zero.
        if (dx < 0.01 && dy < 0.01 && dz < 0.01) {
            standStillTicks++;
        } else {
            standStillTicks = 0;
            // The effect lasts 10 ticks at amplifier 0, with the ambient flag true and the visible
            // and icon flags false. Each moving call reapplies it, so it lasts only while the
            // entity keeps moving.
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19596_,
                    10, 0, true, false, false));
        }

        // Coordinates are saved on every call, moving or not, so each check compares against the
        // previous call and not the spot where stillness began. Creeping less than 0.01 per call
        // therefore keeps counting as still.
        data.m_128347_(LAST_X_TAG, entity.m_20185_());
        data.m_128347_(LAST_Y_TAG, entity.m_20186_());
        data.m_128347_(LAST_Z_TAG, entity.m_20189_());

        // Damage first lands on the 40th still call in a row. The 2.0 amount uses the flaw source
        // built for this entity in its ServerLevel, and the particle burst is centred on the
        // entity's coordinates.
        if (standStillTicks >= 40) {
            entity.m_6469_(DamageTypeRegistry.flaw((ServerLevel) entity.m_9236_(), entity), 2.0f);
            ((ServerLevel) entity.m_9236_()).m_8767_(
                    ParticleTypes.f_175834_,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    5, 0.2, 0.2, 0.2, 0.05);
            // Back off a little so the damage repeats every 10 ticks while still
            standStillTicks = 30;
        }
        // This write comes after the threshold check, so the reset value of 30 is what the next
        // call reads.
        data.m_128405_(STILL_TICKS_TAG, standStillTicks);
    }
}
