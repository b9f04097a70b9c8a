/*
 * Each call registers a 0.5 fire_vulnerability through BonusHelper. On every 20th value of the
 * entity's f_19797_ count, it also checks day, rain, sky visibility and the head slot at the
 * entity's position. It calls m_7311_(80) only when it is day, not raining there, the sky is
 * visible and the head slot is empty.
 */
package net.melverio.shadow_slave.attributes.general;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.DreamRealmTimeHelper;
import net.melverio.shadow_slave.helpers.DreamRealmWeatherHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Sanguine
 * Ignite the entity during the day in direct sky exposure, without rain, with no helmet.
 * Increases fire damage taken by 50%.
 */
public class SanguineAttribute extends AbstractAttribute {
    private static final String ID = "sanguine";
    private static final String NAME = "Sanguine";
    private static final String DESCRIPTION = "Sunlight sets you alight if your head goes uncovered, " +
            "and your skin has grown all the more sensitive to flame.";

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
        if (entity.f_19797_ % 20 == 0) {
            // Precondition: m_9236_() must be a ServerLevel here, or the cast throws
            // ClassCastException.
            ServerLevel level = (ServerLevel) entity.m_9236_();
            BlockPos pos = entity.m_20183_();

            boolean isDay = DreamRealmTimeHelper.isDay(entity);
            boolean isRaining = DreamRealmWeatherHelper.isRainingAt(level, pos);
            boolean canSeeSky = level.m_45527_(pos);
            // Any head item for which m_41619_ is false counts as a helmet and blocks the
            // condition.
            boolean hasHelmet = !entity.m_6844_(EquipmentSlot.HEAD).m_41619_();

            if (isDay && !isRaining && canSeeSky && !hasHelmet) {
                entity.m_7311_(80);
            }
        }

        // Runs on every call, outside the 20-tick gate, with 0.5f given to BonusHelper under the
        // fire_vulnerability key.
        BonusHelper.addVulnerability(entity, "fire_vulnerability", 0.5f);
    }
}
