/*
 * Registers a targeted skill that marks the nearest living entity in the user's line of sight and
 * damages it after a delay. Activation runs on a server level only. findLookTarget picks the
 * target; then an effect lasting FUSE_TICKS is applied, with sound, particles and a message to a
 * player user. A task handed to TaskSchedulerHelper fires FUSE_TICKS later and rechecks m_6084_
 * and the target's current level before dealing DAMAGE.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.util.Optional;
import java.util.function.Consumer;

import net.melverio.shadow_slave.helpers.TaskSchedulerHelper;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class RuneBrandAbility {
    /**
     * REACH limits both the look ray and the entity search box in findLookTarget.
     */
    private static final double REACH = 20.0;
    /**
     * Used both as the marking effect's duration and as the scheduler delay, so the effect lasts
     * exactly as long as the fuse.
     */
    private static final int FUSE_TICKS = 40;
    private static final float DAMAGE = 10.0F;

    private RuneBrandAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode brand = SkillMode.builder("rune_brand", "rune_brand", new BrandBehavior())
                .cost(20.0F)
                .cooldown(100)
                .masteryGain(2.0F)
                .build();

        registrar.accept(SkillNode.builder("rune_brand", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("rune_brand"))
                .layout(180, 30)
                .mode(brand)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class BrandBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            LivingEntity target = findLookTarget(user, REACH);
            // With nothing in sight the activation ends here, with no effect, sound, message or
            // scheduled task.
            if (target == null) return;

            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, FUSE_TICKS, 0));

            serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_11867_, SoundSource.PLAYERS, 1.0F, 1.2F);
            serverLevel.m_8767_(ParticleTypes.f_123809_,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    10, 0.2, 0.3, 0.2, 0.02);

            // Only a Player user gets the message, which names the target through m_7755_.
            if (user instanceof Player player) {
                player.m_5661_(
                        Component.m_237113_("A rune brands itself into " + target.m_7755_().getString() + "'s flesh.")
                                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }

            // The brand detonates after the fuse if the target is still alive.
            TaskSchedulerHelper.schedule(() -> {
                if (target.m_6084_()) {
                    // The level is read from the target when the task fires instead of reusing
                    // serverLevel from activation, and a non-server level skips the blast
                    // entirely.
                    Level targetLevel = target.m_9236_();
                    if (targetLevel instanceof ServerLevel level) {
                        target.m_6469_(DamageTypeRegistry.soul(level, user), DAMAGE);
                        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5F, 1.4F);
                        level.m_8767_(ParticleTypes.f_123797_,
                                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                                15, 0.3, 0.3, 0.3, 0.05);
                        level.m_8767_(ParticleTypes.f_123809_,
                                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                                10, 0.3, 0.3, 0.3, 0.05);
                    }
                }
            }, FUSE_TICKS);
        }

        // Nearest living entity whose slightly inflated hitbox is crossed by the user's line of sight.
        private static LivingEntity findLookTarget(LivingEntity user, double maxDistance) {
            Vec3 eyePos = user.m_146892_();
            Vec3 look = user.m_20154_();
            // reach starts 20 blocks along the look vector and is then pulled back to where the
            // ray first meets a colliding block, ignoring fluids.
            Vec3 reach = eyePos.m_82549_(look.m_82490_(maxDistance));
            reach = user.m_9236_().m_45547_(new ClipContext(eyePos, reach,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user)).m_82450_();

            LivingEntity best = null;
            double bestDistSq = Double.MAX_VALUE;

            // The search box is the user's hitbox stretched along the full look vector and grown
            // by 1, so only entities near the ray are tested, never the user itself.
            for (LivingEntity candidate : user.m_9236_().m_6443_(LivingEntity.class,
                    user.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0),
                    e -> e != user && e.m_6084_())) {
                // The segment runs from the eyes along the look, up to 20 blocks (REACH) or the
                // first block in the way. Comparing squared distances to the entry point orders
                // candidates without a square root.
                Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3).m_82371_(eyePos, reach);
                if (hit.isPresent()) {
                    // Example: candidates entered at 4 and 9 blocks give 16 and 81, so the one at
                    // 4 wins; with a tie the strict test keeps whichever came first.
                    double distSq = eyePos.m_82557_(hit.get());
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        best = candidate;
                    }
                }
            }

            // Null when no candidate's grown hitbox is crossed, which activate treats as no
            // target.
            return best;
        }
    }
}
