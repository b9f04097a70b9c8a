/*
 * Grants Strength for 120 ticks at amplifier 0 when at least SURROUND_THRESHOLD live mobs are near
 * the player. The check runs when f_19797_ is a multiple of 100. It collects Mob entities inside
 * the player's box grown by 6.0, keeps those passing m_6084_, and compares the count.
 */
package net.melverio.shadow_slave.aspects.innate.dragon;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Grants Strength when enough living mobs are close by, checked periodically.
 */
public class ApexPresenceInnate extends InnateAbilityDefinition {

    /**
     * Any Mob subclass counts toward this total.
     */
    private static final int SURROUND_THRESHOLD = 3;

    public ApexPresenceInnate() {
        super("apex_presence", "[Apex Presence]");
    }

    @Override
    public String getDescription() {
        return "Surrounded by threats, your presence surges - Strength when outnumbered.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        if (player.f_19797_ % 100 != 0) {
            return;
        }

        var nearbyHostiles = player.m_9236_().m_6443_(
                Mob.class,
                player.m_20191_().m_82400_(6.0),
                LivingEntity::m_6084_);

        if (nearbyHostiles.size() >= SURROUND_THRESHOLD) {
            // The 120-tick effect outlasts the 100-tick cadence, so a crowd that stays nearby
            // keeps Strength up without gaps.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 0));
        }
    }
}
