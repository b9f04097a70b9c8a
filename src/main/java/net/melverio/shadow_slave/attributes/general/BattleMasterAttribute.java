/*
 * Grants a 0.3 damage bonus under the key general_bonus through BonusHelper. It applies only when
 * the level's f_46443_ flag is clear and the entity's aspect capability is present and reports
 * awakened.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.minecraft.world.entity.LivingEntity;

public class BattleMasterAttribute extends AbstractAttribute {
    private static final String ID = "battle_master";
    private static final String NAME = "Battle Master";
    private static final String DESCRIPTION = "Combat is second nature to you. Every blow you land carries more force than it should.";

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

        // ifPresent runs the lambda only when the entity carries the aspect capability. An entity
        // without it, or one that is not awakened, gets no bonus on this call.
        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspectData -> {
            if (!aspectData.isAwakened()) return;
            
            BonusHelper.addPlayerDamageBonus(player, "general_bonus", 0.3f);
        });
    }
}
