/*
 * Grants Speed while a focus window stored in the player's persistent data is open. onAttack opens
 * or extends that window to the current m_46467_ plus FOCUS_DURATION_TICKS when the target is a
 * live Mob with less current health than the attacker. tick then reapplies SPEED_TICKS of Speed on
 * every server call until m_46467_ passes the stored expiry.
 */
package net.melverio.shadow_slave.aspects.innate.dragon;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * A predator's focus quickens on weaker prey - striking a mob whose current
 * health is below the player's own extends a brief Speed effect.
 */
public class PredatorsFocusInnate extends InnateAbilityDefinition {

    private static final int FOCUS_DURATION_TICKS = 100;
    private static final int SPEED_TICKS = 120;
    private static final String FOCUS_EXPIRY_TAG = "shadow_slave:predators_focus_expiry";

    public PredatorsFocusInnate() {
        super("predators_focus", "[Predator's Focus]");
    }

    @Override
    public String getDescription() {
        return "A predator's eye sharpens once prey is bleeding - striking a weaker creature quickens your step.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        // A player with no qualifying hit has no key, which reads as 0, so any game time above 0
        // exits here.
        if (player.m_9236_().m_46467_() > data.m_128454_(FOCUS_EXPIRY_TAG)) {
            return;
        }

        // SPEED_TICKS is 120 and the window lasts 100, so Speed from the last reapplication runs
        // past the window's end.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, SPEED_TICKS, 0));
    }

    @Override
    public void onAttack(Player attacker, LivingEntity target) {
        if (attacker.m_9236_().f_46443_) {
            return;
        }

        if (!(target instanceof Mob) || !target.m_6084_()) {
            return;
        }
        // Equal health does not qualify: a mob at 10 against an attacker at 10 leaves the window
        // unchanged.
        if (target.m_21223_() >= attacker.m_21223_()) {
            return;
        }

        attacker.getPersistentData().m_128356_(FOCUS_EXPIRY_TAG, attacker.m_9236_().m_46467_() + FOCUS_DURATION_TICKS);
    }
}
