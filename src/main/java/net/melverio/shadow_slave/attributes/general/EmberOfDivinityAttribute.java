/*
 * When the aspect is awakened and has a rank, each apply call sets the soul core's maximum essence
 * to 1.75 times the rank's base and its regen to 2.0 times. If the rank's soul rank is Master and
 * saturation has reached its maximum, the call also swaps this attribute for FLAME_OF_DIVINITY in
 * the attribute capability. Values are recomputed from the rank each call, so they never compound.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.world.entity.LivingEntity;

public class EmberOfDivinityAttribute extends AbstractAttribute {
    private static final String ID = "ember_of_divinity";
    private static final String NAME = "Ember of Divinity";
    private static final String DESCRIPTION = "Deep within your soul, an ember of divinity shines, almost ready to erupt into a radiant flame.";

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

        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspectData -> {
            // The rank is read three times below, so a null rank stops here. An unawakened entity
            // keeps whatever soul values it already had.
            if (!aspectData.isAwakened() || aspectData.getAspectRank() == null) return;

            double baseMax = aspectData.getAspectRank().getMaxSoulEssence();
            double baseRegen = aspectData.getAspectRank().getSoulEssenceRegen();

            player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soulData -> {
                // For example, a rank base of 100 max and 2 regen gives 175 and 4.0. Calling this
                // again gives the same figures because the base comes from the rank, not from the
                // current soul values.
                soulData.setMaxSoulEssence(baseMax * 1.75);
                soulData.setSoulEssenceRegen(baseRegen * 2.00);

                boolean isAscended = aspectData.getAspectRank().getSoulRank() == AbstractAspectRank.SoulRank.Master;
                // The >= test means saturation exactly equal to its maximum counts as full.
                boolean fullSaturation = soulData.getSoulSaturation() >= soulData.getMaxSoulSaturation();
                if (isAscended && fullSaturation) {
                    // Removal runs before addition. Only the attribute set changes here; the 1.75
                    // and 2.0 multiples just written stay until another apply, such as
                    // FlameOfDivinityAttribute's, overwrites them.
                    player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attrs -> {
                        attrs.removeAttribute(AttributeRegistry.EMBER_OF_DIVINITY);
                        attrs.addAttribute(AttributeRegistry.FLAME_OF_DIVINITY);
                    });
                }
            });
        });
    }
}
