/*
 * Keeps one additive modifier of 4.0 on the entity's Attributes.f_22284_ instance under a fixed
 * UUID, and a static remove strips it by that UUID. apply adds the modifier when missing, rebuilds
 * it when the stored amount or operation differs, and leaves a matching one untouched, so repeated
 * calls never stack it. Its UUID differs from Greater Iron Body's, so both modifiers can sit on
 * the same instance and add up to 12.
 */
package net.melverio.shadow_slave.attributes.general;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Lesser Iron Body
 * Apply +4 vanilla armor points as an additive attribute modifier.
 */
public class LesserIronBodyAttribute extends AbstractAttribute {
    private static final String ID = "lesser_iron_body";
    private static final String NAME = "Lesser Iron Body";
    private static final String DESCRIPTION = "Your flesh has begun to harden like tempered iron, " +
            "turning aside blows that would cut deeper into softer skin.";

    /**
     * Its own name-derived id keeps this modifier apart from Greater Iron Body's, so remove takes
     * off this tier's armor alone when the body hardens.
     */
    private static final UUID ARMOR_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:lesser_iron_body/armor".getBytes(StandardCharsets.UTF_8));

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
        if (entity.m_9236_().f_46443_) return;

        AttributeInstance armor = entity.m_21051_(Attributes.f_22284_);
        // Without an attribute instance there is nothing to change.
        if (armor == null) return;

        double amount = 4.0;
        AttributeModifier existing = armor.m_22111_(ARMOR_MOD_UUID);
        if (existing == null) {
            armor.m_22125_(new AttributeModifier(
                    ARMOR_MOD_UUID, "Lesser Iron Body Armor", amount,
                    AttributeModifier.Operation.ADDITION));
        } else if (existing.m_22218_() != amount || existing.m_22217_() != AttributeModifier.Operation.ADDITION) {
            // Removing by UUID first leaves a single modifier under this id after the add.
            armor.m_22120_(ARMOR_MOD_UUID);
            armor.m_22125_(new AttributeModifier(
                    ARMOR_MOD_UUID, "Lesser Iron Body Armor", amount,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Unlike apply, this has no early return for m_9236_().f_46443_. It does nothing when the
     * attribute instance is missing.
     */
    public static void remove(LivingEntity entity) {
        AttributeInstance armor = entity.m_21051_(Attributes.f_22284_);
        if (armor != null) armor.m_22120_(ARMOR_MOD_UUID);
    }
}
