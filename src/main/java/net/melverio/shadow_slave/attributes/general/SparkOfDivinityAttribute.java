/*
 * Overwrites the soul core's max soul essence and regen with 1.5 and 1.75 times the current aspect
 * rank's base values. Once the soul rank reaches Master, it replaces itself with Ember of Divinity
 * in the attribute capability. It is the step that Mark of Divinity adds at Awakened. Values are
 * set rather than added, so repeated calls give the same result. A missing capability, an
 * unawakened aspect or a null rank leaves everything unchanged.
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
 * Spark of Divinity
 * Sets max SE to 150% and SE regen to 175% of the rank's base values.
 * Removes itself at Master rank or higher and adds Ember of Divinity in its place.
 */
public class SparkOfDivinityAttribute extends AbstractAttribute {
    private static final String ID = "spark_of_divinity";
    private static final String NAME = "Spark of Divinity";
    private static final String DESCRIPTION = "Every fire starts from a spark. " +
            "Somewhere deep within your soul, a radiant spark shines with divine light.";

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

        entity.getCapability(AspectComponentProvider.ASPECT)
                .ifPresent(aspect -> {
                    if (!aspect.isAwakened() || aspect.getAspectRank() == null) return;

                    double baseMax   = aspect.getAspectRank().getMaxSoulEssence();
                    double baseRegen = aspect.getAspectRank().getSoulEssenceRegen();

                    entity.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
                        // Worked example: base max 200 and regen 4 become 300 and 7.
                        soul.setMaxSoulEssence(baseMax * 1.5);
                        soul.setSoulEssenceRegen(baseRegen * 1.75);
                    });

                    // The comparison uses enum ordinals, so any soul rank declared at or after
                    // Master triggers the swap. The boosted values were already set earlier on
                    // this same call.
                    if (aspect.getAspectRank().getSoulRank().ordinal() >= AbstractAspectRank.SoulRank.Master.ordinal()) {
                        entity.getCapability(AttributeComponentProvider.ATTRIBUTE)
                                .ifPresent(attrs -> {
                                    // Spark is removed before Ember is added, leaving one tier in
                                    // place.
                                    attrs.removeAttribute(AttributeRegistry.SPARK_OF_DIVINITY);
                                    attrs.addAttribute(AttributeRegistry.EMBER_OF_DIVINITY);
                                });
                    }
                });
    }
}
