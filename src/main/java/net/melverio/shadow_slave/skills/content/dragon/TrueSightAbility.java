package net.melverio.shadow_slave.skills.content.dragon;

import java.util.function.Consumer;

import net.melverio.shadow_slave.handlers.SensesHandler;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * A passive draconic gaze. Each server tick it registers a sense around the
 * user and keeps a hidden night vision effect active.
 *
 * <p>Costs nothing, has no cooldown and grants no mastery.
 */
public final class TrueSightAbility {

    /** Radius handed to the senses handler. */
    private static final int SENSE_RADIUS = 24;

    private TrueSightAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        // A passive mode with zero cost, cooldown and mastery. Its work happens in tick, not
        // activate.
        SkillMode gaze = SkillMode.builder("true_sight", "true_sight", new GazeBehavior())
                .cost(0).cooldown(0).masteryGain(0)
                .passive()
                .build();
        registrar.accept(SkillNode.builder("true_sight", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("true_sight")).layout(400, 150).mode(gaze).build());
    }

    /**
     * Builds the texture path under the "dots" namespace, e.g. "true_sight" becomes
     * dots:textures/gui/skills/true_sight.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class GazeBehavior implements SkillBehavior {

        @Override
        public void tick(LivingEntity user) {
            // Runs on every tick of the passive. The effect lasts 220 ticks (eleven seconds at 20
            // ticks per second), so it ends that long after ticking stops.
            if (user.m_9236_().f_46443_) return;
            // The sense is added again on every tick with the same name and SENSE_RADIUS.
            SensesHandler.addSense(user, "true_sight_sense", SENSE_RADIUS);
            // Night vision without particles or icon, refreshed every tick. The duration stays
            // above 200 ticks so the effect renders steady rather than dimmed and pulsing.
            user.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, true, false, false));
        }
    }
}
