/*
 * Only for server players: on each world time value divisible by 1200, one random roll may give a
 * harmful or a beneficial effect for 400 ticks, with a sound cue. apply chooses the case from a
 * single random float. applyRandomEffect gathers every registered effect of the wanted category,
 * picks one uniformly, and applies it.
 */
package net.melverio.shadow_slave.attributes.general;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Moody
 * Every 1200 ticks, 25% chance of a random beneficial effect (400 ticks),
 * 25% chance of a random detrimental effect (400 ticks) regardless of night/day.
 */
public class MoodyAttribute extends AbstractAttribute {
    private static final String ID = "moody";
    private static final String NAME = "Moody";
    private static final String DESCRIPTION = "Your temperament shifts without warning, " +
            "and so does your fortune - sometimes for the better, sometimes for the worse.";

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
        if (!(entity instanceof ServerPlayer player)) return;

        // Works off m_46467_() values that are multiples of 1200; a call on any other value
        // returns. If no call lands on a multiple, that cycle is skipped.
        if (entity.m_9236_().m_46467_() % 1200L != 0) return;

        // A roll below 0.25 gives a harmful effect, above 0.75 a beneficial one, and anything from
        // 0.25 to 0.75 gives nothing. For example, 0.1 picks a debuff, 0.8 a buff, and 0.5
        // neither.
        float roll = player.m_217043_().m_188501_();
        if (roll < 0.25f) {
            applyRandomEffect(player, true);
        } else if (roll > 0.75f) {
            applyRandomEffect(player, false);
        }
    }

    private static void applyRandomEffect(ServerPlayer player, boolean isDebuff) {
        List<Holder<MobEffect>> effects = new ArrayList<>();
        // The candidate list is rebuilt from the registry on every call, so it covers every
        // registered effect of the matching category.
        BuiltInRegistries.f_256974_.m_203611_().forEach(holder -> {
            MobEffect effect = holder.m_203334_();
            if (isDebuff) {
                if (effect.m_19483_() == MobEffectCategory.HARMFUL) {
                    effects.add(holder);
                }
            } else {
                if (effect.m_19483_() == MobEffectCategory.BENEFICIAL) {
                    effects.add(holder);
                }
            }
        });

        // Returns without playing a sound when no effect of that category is registered.
        if (effects.isEmpty()) return;

        // effects.size() is the bound passed to m_188503_, and it is nonzero once past the empty
        // check.
        Holder<MobEffect> chosen = effects.get(player.m_217043_().m_188503_(effects.size()));
        player.m_7292_(new MobEffectInstance(chosen.m_203334_(), 400, 0));
        // Pitch 0.5 marks a debuff and 1.5 a buff.
        player.m_6330_(SoundEvents.f_11871_,
                SoundSource.PLAYERS, 0.5f, isDebuff ? 0.5f : 1.5f);
    }
}
