/*
 * Activation, on the server only, picks the closest living entity around the user, damages it
 * through the soul damage source, then plays a sound, spawns particles at the target and, for a
 * player user, shows an action-bar line. register builds the mode and node once, and activate does
 * all per-use work without keeping state between calls.
 */
package net.melverio.shadow_slave.skills.content.soul;

import java.util.Comparator;
import java.util.function.Consumer;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * The {@code soul_strike} aspect ability — a melee strike that hits the soul, not
 * the flesh. Deals 8 damage through the {@link DamageTypeRegistry#soul soul}
 * damage source to the nearest living entity within melee reach.
 */
public final class SoulStrikeAbility {

    private SoulStrikeAbility() {
    }

    public static void register(Consumer<SkillNode> registrar) {
        // The second argument ties this mode to the "soul_strike" node built below, which can only
        // take the mode once it is built.
        SkillMode mode = SkillMode.builder("soul_strike", "soul_strike", new SoulStrikeBehavior())
            .cost(20.0F)
            .cooldown(30)
            .masteryGain(2.0F)
            .build();

        registrar.accept(
            SkillNode.builder("soul_strike", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("soul_strike"))
                .layout(320, 90)
                .mode(mode)
                .build()
        );
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class SoulStrikeBehavior implements SkillBehavior {
        /**
         * Added to every side of the user's bounding box, so the search area is a box, not a
         * sphere, and entities toward its corners can lie farther than 4 away yet still qualify.
         */
        private static final double REACH = 4.0;
        private static final float DAMAGE = 8.0F;

        @Override
        public void activate(LivingEntity user) {
            if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

            // Nearest living entity within melee reach that isn't the user,
            // found by plain distance.
            AABB reach = user.m_20191_().m_82400_(REACH);
            // Squared distances keep the same order as true distances without a square root; on a
            // tie, min keeps the first in the list, and an empty list gives null.
            LivingEntity target = user.m_9236_().m_6443_(
                    LivingEntity.class,
                    reach,
                    e -> e != user && e.m_6084_()
                ).stream()
                .min(Comparator.comparingDouble(user::m_20280_))
                .orElse(null);

            if (target == null) return;

            // The damage call's result is not checked, so the sound, particles and message below
            // follow even when the hit is rejected.
            target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), DAMAGE);
            serverLevel.m_5594_(
                null,
                target.m_20183_(),
                SoundEvents.f_11867_,
                SoundSource.PLAYERS,
                1.0F,
                0.7F
            );
            serverLevel.m_8767_(
                ParticleTypes.f_123746_,
                target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(),
                12,
                0.3D, 0.3D, 0.3D,
                0.05D
            );

            // Only player users get feedback, and the true flag sends it to the action bar rather
            // than chat.
            if (user instanceof Player player) {
                player.m_5661_(
                    Component.m_237113_("You reap past flesh and steel, straight for the soul.")
                        .m_130940_(ChatFormatting.DARK_PURPLE),
                    true
                );
            }
        }
    }
}
