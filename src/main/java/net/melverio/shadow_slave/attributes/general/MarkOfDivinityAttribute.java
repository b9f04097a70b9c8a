/*
 * Overwrites the soul core's max soul essence and regen with 1.3 and 1.5 times the current aspect
 * rank's base values. Once the rank's soul rank reaches Awakened, it also swaps itself for Spark
 * of Divinity in the attribute capability. Values are set rather than added, so calling apply
 * repeatedly keeps them fixed. Nothing happens when the aspect capability is missing, the aspect
 * is not awakened, or it has no rank.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.world.entity.LivingEntity;

/**
 * Mark of Divinity
 * Sets max SE to 130% and SE regen to 150% of the rank's base values.
 * At Awakened rank or higher, upgrades to Spark of Divinity.
 */
public class MarkOfDivinityAttribute extends AbstractAttribute {
    private static final String ID = "mark_of_divinity";
    private static final String NAME = "Mark of Divinity";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void apply(LivingEntity entity) {
        if (entity.m_9236_().f_46443_) return;

        entity.getCapability(AspectComponentProvider.ASPECT)
                .ifPresent(aspect -> {
                    if (!aspect.isAwakened() || aspect.getAspectRank() == null) return;

                    double baseMax   = aspect.getAspectRank().getMaxSoulEssence();
                    double baseRegen = aspect.getAspectRank().getSoulEssenceRegen();

                    entity.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
                        // Worked example: a rank with base max 100 and regen 2 gives max 130 and
                        // regen 3.
                        soul.setMaxSoulEssence(baseMax * 1.3);
                        soul.setSoulEssenceRegen(baseRegen * 1.5);
                    });

                    // The comparison uses enum ordinals, so any soul rank declared at or after
                    // Awakened triggers the upgrade. The stats above are still set on that same
                    // call.
                    if (aspect.getAspectRank().getSoulRank().ordinal() >= AbstractAspectRank.SoulRank.Awakened.ordinal()) {
                        entity.getCapability(AttributeComponentProvider.ATTRIBUTE)
                                .ifPresent(attrs -> {
                                    // Mark is removed before Spark is added, leaving one tier in
                                    // place.
                                    attrs.removeAttribute(AttributeRegistry.MARK_OF_DIVINITY);
                                    attrs.addAttribute(AttributeRegistry.SPARK_OF_DIVINITY);
                                });
                    }
                });
    }
}
