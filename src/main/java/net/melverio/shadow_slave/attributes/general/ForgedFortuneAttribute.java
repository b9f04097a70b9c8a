/*
 * Keeps exactly one additive +1 modifier, under a fixed UUID, on the attribute reached through
 * Attributes.f_22286_. apply adds it when missing and replaces it when its amount or operation
 * differ. The static remove takes it off by the same UUID. apply skips work when the level's
 * f_46443_ flag is set or the entity lacks the attribute.
 */
package net.melverio.shadow_slave.attributes.general;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ForgedFortuneAttribute extends AbstractAttribute {
    private static final String ID = "forged_fortune";
    private static final String NAME = "Forged Fortune";
    private static final String DESCRIPTION = "Wards of your own making are worked into everything you carry, tilting fate ever so slightly in your favor.";

    /**
     * Name-based, so the UUID is fixed by this string. apply can then find its own earlier
     * modifier rather than add a second one, and remove targets exactly that modifier.
     */
    private static final UUID LUCK_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:forged_fortune/luck".getBytes(StandardCharsets.UTF_8));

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
        AttributeInstance luck = player.m_21051_(Attributes.f_22286_);
        if (luck == null) {
            // An entity without this attribute gets no modifier and no error.
            return;
        }
        
        double amount = 1.0;
        AttributeModifier existing = luck.m_22111_(LUCK_MOD_UUID);
        // When none exists, it is added. When one exists with a different amount, such as 2.0, or
        // operation, it is removed and re-added at 1.0. A matching one is left alone, so calling
        // apply every tick still leaves a single +1.
        if (existing == null) {
            luck.m_22125_(new AttributeModifier(LUCK_MOD_UUID, "Forged Fortune Luck", amount, AttributeModifier.Operation.ADDITION));
        } else if (existing.m_22218_() != amount || existing.m_22217_() != AttributeModifier.Operation.ADDITION) {
            luck.m_22120_(LUCK_MOD_UUID);
            luck.m_22125_(new AttributeModifier(LUCK_MOD_UUID, "Forged Fortune Luck", amount, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Removes by UUID whatever amount the modifier carries, skips entities without the attribute,
     * and runs regardless of the level flag.
     */
    public static void remove(LivingEntity player) {
        
        AttributeInstance luck = player.m_21051_(Attributes.f_22286_);
        if (luck != null) {
            luck.m_22120_(LUCK_MOD_UUID);
        }
    }
}
