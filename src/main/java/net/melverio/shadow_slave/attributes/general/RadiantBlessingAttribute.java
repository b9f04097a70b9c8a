package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Radiant Blessing
 * High-light: Regeneration I (one 50-tick heal interval).
 * Low-light: Weakness I (5 ticks).
 */
public class RadiantBlessingAttribute extends AbstractAttribute {
    private static final String ID = "radiant_blessing";
    private static final String NAME = "Radiant Blessing";
    private static final String DESCRIPTION = "Light nourishes you like nothing else can - " +
            "but the dark presses back all the harder for it.";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void apply(LivingEntity entity) {
        if (!(entity instanceof ServerPlayer user)) return;

        Level world = user.m_9236_();
        // The position is taken from the player's exact coordinates rather than a stored block
        // position.
        BlockPos userPos = BlockPos.m_274561_(user.m_20185_(), user.m_20186_(), user.m_20189_());
        int light = world.m_46803_(userPos);

        // Light 12 or higher gives Regeneration, 4 or lower gives Weakness, and 5 to 11 gives
        // neither.
        if (light >= 12) {
            // Regeneration I heals once every 50 ticks of its remaining duration, so it lasts one
            // such interval and is renewed only once it lapses; a refresh every tick would never
            // reach a heal.
            if (!user.m_21023_(MobEffects.f_19605_)) {
                user.m_7292_(new MobEffectInstance(
                        MobEffects.f_19605_, 50, 0, true, false, false));
            }
        } else if (light <= 4) {
            user.m_7292_(new MobEffectInstance(
                    MobEffects.f_19613_, 5, 0, true, false, false));
        }
    }
}
