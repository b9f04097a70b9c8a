/*
 * Each apply call reapplies a hidden 220-duration MobEffects.f_19607_ effect and keeps exactly one
 * additive +2 modifier, under a fixed UUID, on the attribute reached through Attributes.f_22285_.
 * The modifier is added when missing and replaced when its amount or operation differ. The static
 * remove takes off only the modifier; it does not touch the effect.
 */
package net.melverio.shadow_slave.attributes.general;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DragonSkinAttribute extends AbstractAttribute {
    private static final String ID = "dragon_skin";
    private static final String NAME = "Dragon Skin";
    private static final String DESCRIPTION = "Scales harder than any armorsmith could forge cover your flesh - no flame can touch you, and every other blow lands a little softer.";

    /**
     * Derived from a constant string, so every run produces the same UUID and apply and remove
     * always match. Changing the string would leave modifiers added under the old UUID out of
     * remove's reach.
     */
    private static final UUID TOUGHNESS_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:dragon_skin/toughness".getBytes(StandardCharsets.UTF_8));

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
    public void apply(LivingEntity player) {
        
        if (player.m_9236_().f_46443_) {
            return;
        }
        // Given before the attribute lookup, so the effect still applies to entities that lack the
        // toughness attribute. Ambient is on, particles and icon are off, and reapplying it within
        // 220 ticks keeps it continuous.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 220, 0, true, false, false));
        AttributeInstance toughness = player.m_21051_(Attributes.f_22285_);
        if (toughness == null) {
            return;
        }
        
        double amount = 2.0;
        
        AttributeModifier existing = toughness.m_22111_(TOUGHNESS_MOD_UUID);
        // If no modifier exists, one is added. If it exists with another amount, such as 1.0, or
        // another operation, it is removed and re-added at 2.0. A matching modifier is left alone,
        // so per-call reapplication never stacks.
        if (existing == null) {
            toughness.m_22125_(new AttributeModifier(TOUGHNESS_MOD_UUID, "Dragon Skin Toughness", amount, AttributeModifier.Operation.ADDITION));
        } else if (existing.m_22218_() != amount || existing.m_22217_() != AttributeModifier.Operation.ADDITION) {
            toughness.m_22120_(TOUGHNESS_MOD_UUID);
            toughness.m_22125_(new AttributeModifier(TOUGHNESS_MOD_UUID, "Dragon Skin Toughness", amount, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Strips the modifier by UUID whatever its amount. It has no level-flag check, and it skips
     * entities without the attribute.
     */
    public static void remove(LivingEntity player) {
        
        AttributeInstance toughness = player.m_21051_(Attributes.f_22285_);
        if (toughness != null) {
            toughness.m_22120_(TOUGHNESS_MOD_UUID);
        }
    }
}
