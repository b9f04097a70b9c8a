/*
 * Keeps one additive modifier of 8.0 on the entity's Attributes.f_22284_ instance, keyed by a
 * fixed UUID, and a static remove takes it off by that same UUID. apply can be called repeatedly:
 * it adds the modifier when absent, rebuilds it when the stored amount or operation differs, and
 * leaves a matching one untouched.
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
 * Greater Iron Body
 * Apply +8 vanilla armor points as an additive attribute modifier.
 */
public class GreaterIronBodyAttribute extends AbstractAttribute {
    private static final String ID = "greater_iron_body";
    private static final String NAME = "Greater Iron Body";
    private static final String DESCRIPTION = "Your body has hardened further still, " +
            "iron-tough and difficult to wound.";

    /**
     * nameUUIDFromBytes hashes a fixed string, so the id is identical on every run and in every
     * save. This lets apply find the modifier it added earlier and lets remove strip it.
     */
    private static final UUID ARMOR_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:greater_iron_body/armor".getBytes(StandardCharsets.UTF_8));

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
        // Entities without this attribute instance are skipped.
        if (armor == null) return;

        double amount = 8.0;
        AttributeModifier existing = armor.m_22111_(ARMOR_MOD_UUID);
        if (existing == null) {
            armor.m_22125_(new AttributeModifier(
                    ARMOR_MOD_UUID, "Greater Iron Body Armor", amount,
                    AttributeModifier.Operation.ADDITION));
        } else if (existing.m_22218_() != amount || existing.m_22217_() != AttributeModifier.Operation.ADDITION) {
            // The old modifier is removed by UUID before the add, so only one modifier stays under
            // this id. For example, a stored 6.0 is swapped for 8.0.
            armor.m_22120_(ARMOR_MOD_UUID);
            armor.m_22125_(new AttributeModifier(
                    ARMOR_MOD_UUID, "Greater Iron Body Armor", amount,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Static, so it needs no attribute instance to call. Unlike apply, it has no early return on
     * m_9236_().f_46443_.
     */
    public static void remove(LivingEntity entity) {
        AttributeInstance armor = entity.m_21051_(Attributes.f_22284_);
        if (armor != null) armor.m_22120_(ARMOR_MOD_UUID);
    }
}
