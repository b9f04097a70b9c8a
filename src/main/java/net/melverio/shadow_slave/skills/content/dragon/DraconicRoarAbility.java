/*
 * Registers a single-mode node. Its behavior plays a sound, draws three particle rings, and then
 * pushes and weakens every other live entity near the user. Players are included, since the search
 * is over LivingEntity.
 */
package net.melverio.shadow_slave.skills.content.dragon;

import java.util.function.Consumer;

import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Draconic Roar — short-range AoE shockwave. Knocks every nearby living entity away and applies
 * {@link MobEffects#f_19613_} briefly.
 */
public final class DraconicRoarAbility {

    /**
     * Serves as both the outer ring's radius and the inflation of the search box, so the visible
     * ring roughly marks the reach.
     */
    private static final double RADIUS         = 8.0;
    private static final double KNOCKBACK      = 1.4;
    private static final int    WEAKEN_TICKS   = 140;

    private DraconicRoarAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode roar = SkillMode.builder("draconic_roar", "draconic_roar", new RoarBehavior())
            .cost(25.0f)
            .cooldown(160)
            .masteryGain(2.0f)
            .build();

        registrar.accept(SkillNode.builder("draconic_roar", SkillNodeType.ASPECT_ABILITY)
            .icon(icon("draconic_roar"))
            .layout(180, 30)
            .mode(roar)
            .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class RoarBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel level)) return;
            level.m_5594_(null, user.m_20183_(), SoundEvents.f_11894_, SoundSource.PLAYERS, 1.0f, 1.0f);

            double cx = user.m_20185_();
            double cy = user.m_20186_() + 0.1;
            double cz = user.m_20189_();
            for (double r : new double[]{ 2.5, 5.0, RADIUS }) {
                // Four points per block of radius: 10, 20 and 32 points for radii 2.5, 5 and 8.
                int points = (int) (r * 4.0);
                for (int i = 0; i < points; i++) {
                    double angle = (2 * Math.PI / points) * i;
                    double x = cx + Math.cos(angle) * r;
                    double z = cz + Math.sin(angle) * r;
                    level.m_8767_(ParticleTypes.f_123796_, x, cy, z, 1, 0.0, 0.05, 0.0, 0.02);
                }
            }

            // The user is excluded by the filter. Because the search is a box, targets in its
            // corners can be further than 8 blocks away.
            for (LivingEntity target : user.m_9236_().m_6443_(LivingEntity.class,
                    user.m_20191_().m_82400_(RADIUS),
                    e -> e != user && e.m_6084_())) {
                // Added to the target's current velocity rather than replacing it. The horizontal
                // part has length up to 1.4, and a fixed 0.3 is added upward.
                Vec3 push = target.m_20182_().m_82546_(user.m_20182_()).m_82541_().m_82490_(KNOCKBACK);
                target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.3, push.f_82481_));
                target.f_19864_ = true;
                // Amplifier 1 for 140 ticks, with the extra true argument the other effects in
                // this package do not pass.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, WEAKEN_TICKS, 1, false, false, true));
            }

            if (user instanceof Player p) {
                p.m_5661_(Component.m_237113_("A draconic roar shakes the ground.")
                    .m_130940_(ChatFormatting.RED), true);
            }
        }
    }
}
