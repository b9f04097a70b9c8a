/*
 * Registers "longing" as a passive mode with zero cost, cooldown and mastery gain. Its behaviour
 * overrides only tick, not activate. On each tick where f_46443_ is false, a Player user gets
 * BonusHelper.addResistance with "corruption_resistance" and 1.0f.
 */
package net.melverio.shadow_slave.skills.content.light;

import java.util.function.Consumer;

import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class LongingAbility {
    private LongingAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode longing = SkillMode.builder("longing", "longing", new LongingBehavior())
                .cost(0.0f).cooldown(0).masteryGain(0.0f).passive().build();

        registrar.accept(SkillNode.builder("longing", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("longing"))
                .layout(380, 90)
                .mode(longing).build());
    }

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class LongingBehavior implements SkillBehavior {
        @Override
        public void tick(LivingEntity user) {
            // Returns early whenever f_46443_ is true, so the bonus call happens only when it is
            // false.
            if (user.m_9236_().f_46443_) {
                return;
            }

            // Non-player users pass through each tick without any change.
            if (user instanceof Player player) {
                BonusHelper.addResistance(player, "corruption_resistance", 1.0f);
            }
        }
    }
}
