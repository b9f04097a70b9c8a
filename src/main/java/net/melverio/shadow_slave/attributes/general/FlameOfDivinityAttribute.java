/*
 * When the aspect is awakened and has a rank, each apply call sets the soul core's maximum essence
 * to 2.0 times the rank's base and its regen to 2.5 times. The values come from the rank every
 * call, so they never compound.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.world.entity.LivingEntity;

public class FlameOfDivinityAttribute extends AbstractAttribute {
    private static final String ID = "flame_of_divinity";
    private static final String NAME = "Flame of Divinity";
    private static final String DESCRIPTION = "Your soul is aflame with the light of divinity.";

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

        // Stops when the level's f_46443_ flag is set, so the soul values are only written when it
        // is clear.
        if (player.m_9236_().f_46443_) {
            return;
        }

        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspectData -> {
            // A null rank would fail on the reads below, and an unawakened aspect leaves the
            // current soul values as they are.
            if (!aspectData.isAwakened() || aspectData.getAspectRank() == null) return;

            double baseMax = aspectData.getAspectRank().getMaxSoulEssence();
            double baseRegen = aspectData.getAspectRank().getSoulEssenceRegen();

            player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soulData -> {
                // For example, a base of 100 max and 2 regen gives 200 and 5.0, against 175 and
                // 4.0 under EmberOfDivinityAttribute.
                soulData.setMaxSoulEssence(baseMax * 2.00);
                soulData.setSoulEssenceRegen(baseRegen * 2.50);
            });
        });
    }
}
