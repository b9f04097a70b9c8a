/*
 * Every 140 ticks on the server, checks for any other living entity within 14 blocks of the
 * player's bounding box and, if one is found, shows a dark red message.
 */
package net.melverio.shadow_slave.aspects.innate.soul;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * [Essence Sense] — Your soul core senses life energy. Periodically hints
 * at the nearby presence of living entities.
 */
public class EssenceSenseInnate extends InnateAbilityDefinition {

    public EssenceSenseInnate() {
        super("essence_sense", "[Essence Sense]");
    }

    @Override
    public String getDescription() {
        return "A hungry core senses living essence nearby, hinting at what could sate it.";
    }

    @Override
    public void tick(Player player) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_19797_ % 140 != 0) return;

        // Only whether the list is empty matters. The predicate drops the player and entities that
        // are not alive, so a lone player gets no hint.
        boolean sensedPrey = !player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(14.0),
                entity -> entity != player && entity.m_6084_()
        ).isEmpty();

        if (sensedPrey) {
            // The true flag shows the text above the hotbar rather than in chat.
            player.m_5661_(Component.m_237113_(
                    "Your core stirs, sensing living essence nearby.")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }
}
