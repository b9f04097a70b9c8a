/*
 * Every 100th call to tick, applies 100 ticks of Weakness at amplifier 0 to each live Mob within
 * 8.0 of the player's box. Only mobs whose m_21233_ is below the player's own f_22276_ attribute
 * value are affected. The cadence uses a counter in the player's persistent data rather than
 * f_19797_.
 */
package net.melverio.shadow_slave.aspects.innate.dragon;

import java.util.List;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * A dragon's mere nearness wears down weak creatures - a rolling aura that
 * periodically applies Weakness to nearby entities whose max health falls
 * below the player's own.
 */
public class DominatingPresenceInnate extends InnateAbilityDefinition {

    public DominatingPresenceInnate() {
        super("dominating_presence", "[Dominating Presence]");
    }

    @Override
    public String getDescription() {
        return "Your presence periodically weakens nearby creatures too feeble to challenge you.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        // A missing key reads as 0, so the first call stores 1 and the aura first fires on the
        // 100th call.
        int tick = data.m_128451_("dots:presence_tick") + 1;
        data.m_128405_("dots:presence_tick", tick);

        if (tick % 100 != 0) {
            return;
        }

        double maxHealth = player.m_21133_(Attributes.f_22276_);
        List<Mob> nearby = player.m_9236_().m_6443_(
                Mob.class,
                player.m_20191_().m_82400_(8.0),
                e -> e.m_6084_() && e.m_21233_() < maxHealth);

        // The flags make the effect non-ambient, with particles hidden and the icon shown. Its
        // 100-tick duration matches the cadence, so a mob that stays in range is weakened again as
        // the previous effect ends.
        for (Mob mob : nearby) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0, false, false, true));
        }
    }
}
