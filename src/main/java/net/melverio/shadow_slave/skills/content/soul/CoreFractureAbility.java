/*
 * Registers a passive skill node whose behavior acts only for players that carry a soul core
 * component, and only when the level flag f_46443_ is false. On each tick it lifts the player's
 * max soul saturation to at least OVERSATURATION_CEILING. On each attack against a non-player, it
 * adds a growth step to a bonus kept in the player's persistent data under BONUS_TAG. It then
 * rewrites max soul essence as base plus bonus, so the stored tag and the component's max must
 * stay in step from one attack to the next.
 */
package net.melverio.shadow_slave.skills.content.soul;

import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class CoreFractureAbility {
    /** Minimum maximum soul saturation kept while the ability is held. */
    public static final double OVERSATURATION_CEILING = 250.0;

    private CoreFractureAbility() {}

    /**
     * Passive mode with zero cost, cooldown and mastery gain, so the node works only through the
     * tick and onAttack hooks.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode mode = SkillMode.builder(
                        "core_fracture",
                        "core_fracture",
                        new CoreFractureBehavior())
                .cost(0)
                .cooldown(0)
                .masteryGain(0.0f)
                .passive()
                .build();

        registrar.accept(SkillNode.builder("core_fracture", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("core_fracture"))
                .layout(380, 90)
                .mode(mode)
                .build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class CoreFractureBehavior implements SkillBehavior {

        private static final String BONUS_TAG =
                "shadow_slave:core_fracture_bonus"; // accumulated growth above the base max essence

        /** Growth per attack as a fraction of the player's base max essence. */
        private static final double GROWTH_FRACTION_OF_BASE = 0.01; // 1%

        /** Total pool cap as a multiple of the player's base max essence. */
        private static final double CAP_MULTIPLIER = 5.0; // bonus up to +4× the base pool (5× total)

        @Override
        public void tick(LivingEntity user) {
            if (user.m_9236_().f_46443_) return;
            if (!(user instanceof Player player)) return;

            SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soul == null) return;

            // This check only raises the value and never lowers it: a max of 300 stays 300, while
            // a max of 100 becomes 250. Because it runs on every tick, any drop below the ceiling
            // is undone on the next call.
            if (soul.getMaxSoulSaturation() < OVERSATURATION_CEILING) {
                soul.setMaxSoulSaturation(OVERSATURATION_CEILING);
            }
        }

        @Override
        public void onAttack(LivingEntity user, LivingEntity target, float damage) {
            if (user.m_9236_().f_46443_) return;
            if (!(user instanceof Player player)) return;

            // No growth from attacking players
            if (target instanceof Player) return;

            SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soul == null) return;

            CompoundTag data = player.getPersistentData();
            // previousBonus is the growth already folded into max essence, and subtracting it
            // below recovers the base.
            double previousBonus = data.m_128459_(BONUS_TAG);

            // The player's base max essence without the accumulated bonus — the reference for both
            // growth and the cap.
            double baseMax = Math.max(soul.getMaxSoulEssence() - previousBonus, 0.0);
            // A zero base gives zero growth and a zero cap, so the call stops before touching the
            // tag.
            if (baseMax <= 0.0) return;

            // With baseMax 200, maxBonus is 800 and growth is 2 per attack, so after 400 attacks
            // the bonus stops at 800 and max essence sits at 1000.
            double maxBonus = baseMax * (CAP_MULTIPLIER - 1.0);
            double growth = baseMax * GROWTH_FRACTION_OF_BASE;
            double newBonus = Math.min(previousBonus + growth, maxBonus);
            // Once the cap is reached, newBonus equals previousBonus, so nothing is written and no
            // particle is sent.
            if (newBonus <= previousBonus) return;

            // The tag and max essence are written together, because the next attack recovers
            // baseMax from both. Changing one without the other shifts the base.
            data.m_128347_(BONUS_TAG, newBonus);
            soul.setMaxSoulEssence(baseMax + newBonus);

            // One particle per growth step, sent only when the level is a ServerLevel.
            if (user.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123809_,
                        user.m_20185_(), user.m_20227_(0.5), user.m_20189_(),
                        1, 0.2, 0.2, 0.2, 0.01);
            }
        }
    }
}
