package net.melverio.shadow_slave.skills.content.shadow;

import java.util.function.Consumer;

import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * shadow_step — shadow aspect ability.
 *
 * Raycasts up to 8 blocks in the player's look direction and teleports them
 * to the end of the path. Grants a brief invisibility window on arrival.
 * Particles fire at both departure and destination points.
 *
 * The destination is pulled back slightly from any solid face so the player
 * never phases into a wall.
 */
public final class ShadowStepAbility {

    private ShadowStepAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // Mode id and node id are the same because this node has a single mode.
        SkillMode step = SkillMode.builder("shadow_step", "shadow_step", new ShadowStepBehavior())
                .cost(20.0F)
                .cooldown(60)
                .masteryGain(2.0F)
                .build();

        registrar.accept(SkillNode.builder("shadow_step", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("shadow_step"))
                .layout(240, 90)
                .mode(step)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    // ── Behavior ──────────────────────────────────────────────────────────────

    private static final class ShadowStepBehavior implements SkillBehavior {

        private static final double MAX_RANGE = 8.0;

        @Override
        public void activate(LivingEntity user) {
            // Any LivingEntity on the server can step. Only players receive the message.
            if (!(user.m_9236_() instanceof ServerLevel level)) return;

            Vec3 look = user.m_20154_();
            // The ray starts half of m_20192_ above the feet, not at the eyes. With 1.62 it starts
            // 0.81 up.
            Vec3 start = user.m_20182_().m_82520_(0.0, user.m_20192_() * 0.5, 0.0);
            Vec3 rawEnd = start.m_82549_(look.m_82490_(MAX_RANGE));

            // Stop just short of the first solid face.
            BlockHitResult hit = user.m_9236_().m_45547_(new ClipContext(
                    start, rawEnd,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    user));

            // The clip uses collision shapes and ignores fluids, so water does not shorten the
            // step. A miss uses the full 8 blocks. A hit moves the point 0.3 back along the look,
            // so a face hit at 5 blocks lands at 4.7.
            Vec3 dest = hit.m_6662_() == HitResult.Type.MISS
                    ? rawEnd
                    : hit.m_82450_().m_82546_(look.m_82490_(0.3));

            // This is captured before the teleport, which subtracts the same half height from
            // dest unless the step lands on the top face of a block. In the example, the feet
            // land 0.81 below dest.
            Vec3 departure = user.m_20182_();

            // Departure flash.
            level.m_5594_(null, user.m_20183_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
            level.m_8767_(ParticleTypes.f_123762_,
                    departure.f_82479_, departure.f_82480_ + 1.0, departure.f_82481_,
                    15, 0.3, 0.5, 0.3, 0.02);

            // Teleport.
            double feetY = hit.m_6662_() != HitResult.Type.MISS && hit.m_82434_() == Direction.UP
                    ? hit.m_82450_().f_82480_
                    : dest.f_82480_ - user.m_20192_() * 0.5;
            user.m_6021_(dest.f_82479_, feetY, dest.f_82481_);

            // Brief invisibility window so mobs lose aggro.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));

            // Arrival flash.
            level.m_5594_(null, user.m_20183_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.2F);
            // Read after the move, so the burst sits at the destination. The invisibility above
            // lasts 20 ticks, which is 1 second.
            level.m_8767_(ParticleTypes.f_123760_,
                    user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(),
                    20, 0.3, 0.5, 0.3, 0.1);

            if (user instanceof Player player) {
                player.m_5661_(
                        Component.m_237113_("You step through the shadow.")
                                .m_130940_(ChatFormatting.DARK_GRAY),
                        true);
            }
        }
    }
}
