/*
 * Fires only when the holder's f_19797_ value is a multiple of 600 and a roll from m_217043_ is
 * below 0.10. It then picks one random other LivingEntity in the area built with 12.0 and gives
 * the holder two effects for 200 ticks. Finally it turns the picked entity against the holder: a
 * Mob gets the holder through m_6710_ and plays a low-pitched hostile sound, while a Player faces
 * the holder, swings and calls m_5706_ on it.
 */
package net.melverio.shadow_slave.attributes.general;

import java.util.List;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class VictimAttribute extends AbstractAttribute {

    private static final String ID   = "victim";
    private static final String NAME = "Victim";
    private static final String DESCRIPTION =
            "You're the kind of person bad luck finds first. Every so often something " +
            "nearby turns on you without warning - and your body has learned to brace for it.";

    @Override public String getId()          { return ID;          }
    @Override public String getName()        { return NAME;        }
    @Override public String getDescription() { return DESCRIPTION; }

    @Override
    public void apply(LivingEntity entity) {
        // Both gates must pass. For example, a counter of 600 with a roll of 0.05 goes on, while
        // 0.12 stops here.
        if (entity.f_19797_ % 600 != 0) return;
        if (entity.m_217043_().m_188501_() >= 0.10f) return;

        AABB area = entity.m_20191_().m_82400_(12.0);
        List<LivingEntity> nearby = entity.m_9236_().m_6443_(
                LivingEntity.class, area,
                e -> e != entity);
        // This is checked before any effect is given, so an empty area leaves the holder
        // untouched.
        if (nearby.isEmpty()) return;

        // The index comes from m_188503_ with the list size as the bound, so any of the nearby
        // entities can be the one chosen.
        LivingEntity traitor = nearby.get(entity.m_217043_().m_188503_(nearby.size()));

        // The effects are given before the traitor's type is checked. An entity that is neither
        // Mob nor Player still triggers them, but it turns on no one.
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                200, 1));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                200, 0));

        if (traitor instanceof Mob mob) {
            mob.m_6710_(entity);
            entity.m_9236_().m_5594_(null, mob.m_20183_(),
                    SoundEvents.f_11851_, SoundSource.HOSTILE, 1.0f, 0.5f);
        } else if (traitor instanceof Player otherPlayer) {
            // The Player is first turned toward the holder's position from m_20182_, then swings
            // its main hand and calls m_5706_ with the holder.
            otherPlayer.m_7618_(
                    EntityAnchorArgument.Anchor.EYES,
                    entity.m_20182_());
            otherPlayer.m_21011_(InteractionHand.MAIN_HAND, true);
            otherPlayer.m_5706_(entity);
        }
    }
}
