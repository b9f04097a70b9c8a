/*
 * Registers one skill node holding two modes, each backed by its own SkillBehavior that acts only
 * on the server. Both behaviors use findNearestHostile to pick a single target. Each then deals
 * soul-typed damage to it through DamageTypeRegistry, applies a self-buff, and plays a sound and
 * particles. When no target is found, nothing happens at all.
 */
package net.melverio.shadow_slave.skills.content.light;

import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DamageTypeRegistry;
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
import net.minecraft.world.phys.AABB;

/**
 * Two modes for the Radiant Blade aspect:
 *
 * <ul>
 * <li><b>Smite</b> — soul-typed damage to the nearest living entity in reach,
 *     plus a brief strength boost for the user.</li>
 * <li><b>Mercy Strike</b> — lighter soul-typed damage to the nearest living
 *     entity in reach, and a small heal for the user.</li>
 * </ul>
 */
public final class RadiantBladeAbility {
    private RadiantBladeAbility() {}

    /**
     * Both modes carry the same cost, mastery gain and an 80-tick cooldown, which is 4 seconds at
     * 20 ticks per second. Each names radiant_blade as its second argument, matching the node id
     * built below.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode smite = SkillMode.builder("radiant_blade.smite", "radiant_blade", new SmiteBehavior())
                .cost(15f)
                .cooldown(80)
                .masteryGain(2f)
                .build();
        SkillMode mercy = SkillMode.builder("radiant_blade.mercy", "radiant_blade", new MercyStrikeBehavior())
                .cost(15f)
                .cooldown(80)
                .masteryGain(2f)
                .build();

        registrar.accept(SkillNode.builder("radiant_blade", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("radiant_blade"))
                .layout(180, 150)
                .mode(smite)
                .mode(mercy)
                .build());
    }

    /**
     * Builds a texture path in the dots namespace; for example, radiant_blade becomes
     * dots:textures/gui/skills/radiant_blade.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Gathers living entities in the user's box widened by reach and keeps any that pass m_6084_
     * apart from the user itself. It returns the one with the smallest m_20280_ to the user, or
     * null when the list is empty.
     */
    private static LivingEntity findNearestHostile(LivingEntity user, double reach) {
        AABB box = user.m_20191_().m_82400_(reach);
        List<LivingEntity> in = user.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != user && e.m_6084_());
        return in.stream().min(Comparator.comparingDouble(user::m_20280_)).orElse(null);
    }

    private static final class SmiteBehavior implements SkillBehavior {
        private static final double REACH = 5;
        private static final float DAMAGE = 8f;
        /**
         * 60 ticks, which is 3 seconds at 20 ticks per second.
         */
        private static final int STRENGTH_TICKS = 20 * 3;

        @Override
        public void activate(LivingEntity user) {
            // Client-side calls return here, so the damage and effects are applied once, by the
            // server.
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;
            LivingEntity target = findNearestHostile(user, REACH);
            if (target == null) return;
            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            // The buff is granted only after a target was found, and amplifier 0 gives the lowest
            // level.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19600_, STRENGTH_TICKS, 0));
            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_12316_, SoundSource.PLAYERS, 1f, 1f);
            // The particles are centred on the target at half its height.
            serverLevel.m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(), 12, 0.3, 0.3, 0.3, 0.1);
        }
    }

    private static final class MercyStrikeBehavior implements SkillBehavior {
        private static final double REACH = 5;
        private static final float DAMAGE = 4f;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;
            LivingEntity target = findNearestHostile(user, REACH);
            if (target == null) return;
            // The heal below runs whenever a target was found; the return value of this damage
            // call is not consulted.
            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            // Small heal for the user on a successful strike.
            user.m_5634_(4f);
            serverLevel.m_5594_(null, user.m_20183_(), SoundEvents.f_12318_, SoundSource.PLAYERS, 1f, 1.2f);
            serverLevel.m_8767_(ParticleTypes.f_123750_, user.m_20185_(), user.m_20186_() + 1, user.m_20189_(),
                    6, 0.3, 0.4, 0.3, 0.05);
        }
    }
}
