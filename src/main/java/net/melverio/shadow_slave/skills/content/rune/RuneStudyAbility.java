/*
 * Registers a free rune skill whose only mode sends a player user a packet to open the study
 * screen and plays a sound at the user's position. The two steps are independent: a non-player
 * user on a server level hears the sound but gets no packet, and a call outside a server level
 * with a non-ServerPlayer user does nothing.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.util.function.Consumer;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenStudyScreenPacket;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public final class RuneStudyAbility {
    private RuneStudyAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode open = SkillMode.builder("rune_study", "rune_study", new OpenStudyBehavior())
                .cost(0.0F)
                .cooldown(60)
                .masteryGain(1.0F)
                .build();

        registrar.accept(SkillNode.builder("rune_study", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("rune_study"))
                .layout(100, 90)
                .mode(open)
                .build());
    }

    /**
     * Builds dots:textures/gui/skills/<name>.png; rune_study gives
     * dots:textures/gui/skills/rune_study.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class OpenStudyBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // A ServerPlayer is needed to address the packet; opening the screen is left to the
            // client's handling of S2COpenStudyScreenPacket.
            if (user instanceof ServerPlayer serverPlayer) {
                DawnNetwork.sendToPlayer(new S2COpenStudyScreenPacket(), serverPlayer);
            }

            if (user.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_5594_(null, user.m_20183_(),
                        SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }
    }
}
