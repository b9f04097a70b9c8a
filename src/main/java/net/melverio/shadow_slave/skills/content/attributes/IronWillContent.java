/*
 * Defines one skill node with a single mode whose behavior runs only on a server level. On
 * activation it adds a flat +1.0 modifier, keyed by a fixed UUID, to the attribute read as kb, and
 * applies an effect for DURATION_TICKS. It then plays a sound and particles and schedules removal
 * of that modifier after the same DURATION_TICKS. Because the add and the removal both use the one
 * UUID, the modifier can be found and removed again later without holding a reference to it.
 */
package net.melverio.shadow_slave.skills.content.attributes;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import net.melverio.shadow_slave.helpers.TaskSchedulerHelper;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Unshakable Stance (Iron Will): absorbs knockback temporarily (knockback resistance) and grants resistance.
 *
 * Single mode:
 * - unshakable_stance: cast to gain Knockback Resistance for 5 seconds and Resistance II.
 */
public final class IronWillContent {

    /**
     * Serves as the effect's duration and as the scheduler delay that removes the modifier, so the
     * two end together; change both uses together if the timing must differ.
     */
    private static final int DURATION_TICKS = 100; // 5 seconds

    // Stable UUID for knockback modifier
    private static final UUID KNOCKBACK_MOD_UUID = UUID.nameUUIDFromBytes(
            "shadow_slave:unshakable_stance/knockback".getBytes(StandardCharsets.UTF_8));

    private IronWillContent() {
    }

    /**
     * Builds the mode with cost 20 and a cooldown of 20 * 10 = 200 ticks, wraps it in an
     * ASPECT_ABILITY node, and passes it to the registrar exactly once per call.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode activate = SkillMode.builder("unshakable_stance", "unshakable_stance", new StanceBehavior())
                .cost(20.0f)
                .cooldown(20 * 10)
                .masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("unshakable_stance", SkillNodeType.ASPECT_ABILITY)
                .icon(new ResourceLocation("dots", "textures/gui/skills/unshakable_stance.png"))
                .layout(140, 260)
                .mode(activate)
                .build());
    }

    private static final class StanceBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // On a non-server level nothing happens at all, including the scheduled removal.
            if (user.m_9236_() instanceof ServerLevel level) {
                // Add temporary knockback resistance modifier
                AttributeInstance kb = user.m_21051_(Attributes.f_22278_);
                // If a modifier with this UUID is already present, none is added. Removal is also
                // by UUID, so whichever scheduled task runs first removes it, and a repeat cast
                // does not extend the first cast's end time.
                if (kb != null && kb.m_22111_(KNOCKBACK_MOD_UUID) == null) {
                    // ADDITION adds 1.0 to the attribute's base value.
                    kb.m_22118_(new AttributeModifier(KNOCKBACK_MOD_UUID, "Unshakable Stance", 1.0, AttributeModifier.Operation.ADDITION));
                }
                // Resistance II for duration
                user.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION_TICKS, 1));

                level.m_5594_(null, user.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.9f);
                level.m_8767_(ParticleTypes.f_123796_, user.m_20185_(), user.m_20186_() + 0.1, user.m_20189_(), 10, 0.3, 0.05, 0.3, 0.02);

                // Remove KB modifier after duration
                TaskSchedulerHelper.schedule(() -> {
                    // Looks up the attribute again when the task runs instead of reusing kb, and
                    // skips the removal if the entity has no such attribute.
                    AttributeInstance inst = user.m_21051_(Attributes.f_22278_);
                    if (inst != null) {
                        inst.m_22120_(KNOCKBACK_MOD_UUID);
                    }
                }, DURATION_TICKS);
            }
        }
    }
}
