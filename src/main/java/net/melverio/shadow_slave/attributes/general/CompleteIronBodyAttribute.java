/*
 * Keeps exactly one additive +16 modifier, identified by a fixed UUID, on the attribute reached
 * through Attributes.f_22284_. apply adds it when it is missing and replaces it when its amount or
 * operation differ. The static remove takes it off. Both methods derive the same UUID, so they
 * always address the same modifier.
 */
package net.melverio.shadow_slave.attributes.general;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CompleteIronBodyAttribute extends AbstractAttribute {
    private static final String ID = "complete_iron_body";
    private static final String NAME = "Complete Iron Body";
    private static final String DESCRIPTION = "Your flesh is iron given life - blows that would fell another barely mark you.";

    /**
     * nameUUIDFromBytes builds a name-based UUID from the UTF-8 bytes, so the value depends only
     * on this string. If the string changes, remove no longer finds modifiers added under the old
     * value.
     */
    private static final UUID ARMOR_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:complete_iron_body/armor".getBytes(StandardCharsets.UTF_8));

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
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        // An entity without this attribute returns quietly and gets nothing.
        if (armor == null) {
            return;
        }
        
        double amount = 16.0;
        
        AttributeModifier existing = armor.m_22111_(ARMOR_MOD_UUID);
        // There are three cases. When none exists, it is added. When one exists with a different
        // amount, such as 8.0, or a different operation, it is removed first and re-added at 16.0,
        // so only one modifier with this UUID is present. When one already matches, it is left
        // alone, so repeated calls add nothing.
        if (existing == null) {
            armor.m_22125_(new AttributeModifier(ARMOR_MOD_UUID, "Complete Iron Body Armor", amount, AttributeModifier.Operation.ADDITION));
        } else if (existing.m_22218_() != amount || existing.m_22217_() != AttributeModifier.Operation.ADDITION) {
            armor.m_22120_(ARMOR_MOD_UUID);
            armor.m_22125_(new AttributeModifier(ARMOR_MOD_UUID, "Complete Iron Body Armor", amount, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Removes by UUID alone, whatever amount the modifier holds. Unlike apply it has no level-flag
     * check, and it skips entities without the attribute.
     */
    public static void remove(LivingEntity player) {
        
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor != null) {
            armor.m_22120_(ARMOR_MOD_UUID);
        }
    }
}
