/*
 * Harmful effect that acts on a ServerPlayer whose own instance of it is gone or has no duration
 * left: it sends a chat message and, if the player carries the Dream Realm capability, hands the
 * player and that capability to DreamRealmHelper.enterDreamRealmViaSleep. The m_6584_ override
 * returns true for every duration and amplifier.
 */
package net.melverio.shadow_slave.effects;

import net.melverio.shadow_slave.capabilities.components.DreamRealmComponent;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.helpers.DreamRealmHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraftforge.common.util.LazyOptional;

public class SleepyEffect extends MobEffect {
    public SleepyEffect() {
        super(MobEffectCategory.HARMFUL, 0x2b1d3f);
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6386_(entity, attributeMap, amplifier);
        // The super call above has already run; the check only keeps the sleep transition from
        // running when m_5776_() is true.
        if (entity.m_9236_().m_5776_()) {
            return;
        }
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }

        MobEffectInstance instance = player.m_21124_(this);
        // The instance is looked up again on the player. Only a null instance or a duration at or
        // below zero triggers sleep, so a player with duration left stays awake.
        if (instance == null || instance.m_19557_() <= 0) {
            player.m_213846_(Component.m_237113_("You succumb to sleep..."));
            LazyOptional<DreamRealmComponent> optional = player.getCapability(DreamRealmComponentProvider.DREAM_REALM);
            // ifPresent skips players without the capability, so they get the message but are not
            // moved.
            optional.ifPresent(given -> DreamRealmHelper.enterDreamRealmViaSleep(player, given));
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
