package net.melverio.shadow_slave.aspects.flaw.dragon;

import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Flaw: Draconic Pride — fleeing costs Soul Essence.
 * Tracks player distance from the last attacker each tick. If the player is moving
 * away (distance increasing), every 20 ticks of fleeing they shed Soul Essence.
 * Standing still or approaching the enemy does not trigger the penalty.
 */
public class DraconicPrideFlaw extends FlawDefinition {

    public DraconicPrideFlaw() {
        super("draconic_pride", "[Draconic Pride]");
    }

    @Override
    public String getDescription() {
        return "Your pride burns at the thought of retreat - fleeing from a fight drains your soul essence.";
    }

    @Override
    public void tick(Player player) {
        // Tracking runs only when f_46443_ is false, so the stored distance and counter are
        // written from one side alone.
        if (player.m_9236_().f_46443_) return;

        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soul == null) return;

        LivingEntity attacker = player.m_21188_();
        CompoundTag data = player.getPersistentData();

        // The attacker timestamp is recorded in the player's own tick count.
        if (attacker == null || !attacker.m_6084_()
                || (player.f_19797_ - player.m_21213_()) > 100L) {
            // No recent attacker — reset tracking.
            data.m_128405_("dots:pride_flee_tick", 0);
            // A stored distance of 0 turns off the flee check for the next tick, so the first
            // reading after a reset can never count as fleeing.
            data.m_128347_("dots:pride_last_distance", 0.0);
            return;
        }

        double lastDistance = data.m_128459_("dots:pride_last_distance");
        double currentDistance = player.m_20270_(attacker);
        data.m_128347_("dots:pride_last_distance", currentDistance);

        // The 0.1 margin ignores jitter: going from 5.00 to 5.05 blocks is not fleeing and resets
        // the counter. Any tick that is not fleeing resets it, so the 20 ticks must be
        // consecutive.
        if (lastDistance > 0 && currentDistance > lastDistance + 0.1) {
            // Distance increased by more than 0.1 blocks — player is fleeing.
            int fleeTick = data.m_128451_("dots:pride_flee_tick") + 1;
            data.m_128405_("dots:pride_flee_tick", fleeTick);

            // The drain lands on fleeing ticks 20, 40, 60 and so on, 3.0 each. At zero essence the
            // counter keeps climbing but nothing is drained.
            if (fleeTick % 20 == 0 && soul.getSoulEssence() > 0) {
                soul.drainSoulEssence(3.0);
                player.m_5661_(
                        Component.m_237113_("[Flaw] Your pride burns at the thought of retreat.")
                                .m_130940_(ChatFormatting.GOLD), true);
            }
        } else {
            // Standing still or approaching — reset flee counter.
            data.m_128405_("dots:pride_flee_tick", 0);
        }
    }
}
