/*
 * Registers a free rune skill whose only mode asks the client to open the enchanting screen and
 * plays a short sound-and-particle cue. The packet needs a server-side player, while the cue needs
 * only a server level, so a non-player user on the server gets the cue without the packet.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.util.function.Consumer;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public final class EnchantingAbility {
    private EnchantingAbility() {}

    public static void register(Consumer<SkillNode> registrar) {
        SkillMode enchant = SkillMode.builder("enchanting", "enchanting", new OpenEnchantBehavior())
                .cost(0.0F)
                .cooldown(60)
                .masteryGain(1.0F)
                .build();

        registrar.accept(SkillNode.builder("enchanting", SkillNodeType.ASPECT_ABILITY)
                .icon(icon("enchanting"))
                .layout(160, 90)
                .mode(enchant)
                .build());
    }

    /**
     * Builds dots:textures/gui/skills/<name>.png; enchanting gives
     * dots:textures/gui/skills/enchanting.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    private static final class OpenEnchantBehavior implements SkillBehavior {
        @Override
        public void activate(LivingEntity user) {
            // Only a ServerPlayer can be addressed by sendToPlayer, so other users skip the
            // packet; the screen itself opens on the client when it handles
            // S2COpenEnchantScreenPacket.
            if (user instanceof ServerPlayer serverPlayer) {
                DawnNetwork.sendToPlayer(new S2COpenEnchantScreenPacket(), serverPlayer);
            }

            if (user.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_5594_(null, user.m_20183_(),
                        SoundEvents.f_12490_.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                // Six particles spread 0.2 on each axis around a point one block above the user's
                // position.
                serverLevel.m_8767_(ParticleTypes.f_123809_,
                        user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(),
                        6, 0.2, 0.2, 0.2, 0.02);
            }
        }
    }
}
