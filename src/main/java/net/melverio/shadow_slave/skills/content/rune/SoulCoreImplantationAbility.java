/*
 * Registers one aspect-ability node whose only mode applies a soul shard held in the off hand to
 * the main-hand item. canActivate admits only a Player whose main hand passes the m_41619_ check,
 * whose off-hand item is a SoulShardItem and whose main-hand ImplantedSoulShards count is below 7.
 * activate repeats the hand checks and raises that count in the main-hand tag. It then records the
 * shard's rank and turns the rank weight and the new count into one bonus through
 * SoulCoreBonusHelper. It writes that bonus under two item bonus keys, calls m_41774_(1) on the
 * shard stack and, on a ServerLevel only, plays a sound and particles.
 */
package net.melverio.shadow_slave.skills.content.rune;

import java.util.function.Consumer;

import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.SoulCoreBonusHelper;
import net.melverio.shadow_slave.items.SoulShardItem;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Aspect ability: Soul Core Implantation.
 */
public final class SoulCoreImplantationAbility {

    private SoulCoreImplantationAbility() {}

    /**
     * Builds the single mode with cost 50, cooldown 100 and mastery gain 1, then hands the
     * registrar one node at layout (40, 90) that carries it.
     */
    public static void register(Consumer<SkillNode> registrar) {
        SkillMode implant = SkillMode.builder("soul_core_implantation", "soul_core_implantation", new ImplantBehavior())
                .cost(50f)
                .cooldown(100)
                .masteryGain(1f)
                .build();

        registrar.accept(
                SkillNode.builder("soul_core_implantation", SkillNodeType.ASPECT_ABILITY)
                        .icon(icon("soul_core_implantation"))
                        .layout(40, 90)
                        .mode(implant)
                        .build());
    }

    /**
     * For example "soul_core_implantation" becomes
     * dots:textures/gui/skills/soul_core_implantation.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Holds no state of its own; every call reads the two hand stacks afresh.
     */
    private static final class ImplantBehavior implements SkillBehavior {

        @Override
        public boolean canActivate(LivingEntity user) {
            if (user instanceof Player player) {
                ItemStack mainHand = player.m_21205_();
                ItemStack offHand = player.m_21206_();

                // A stack for which m_41782_ is false counts as 0 without reading any tag; a
                // stored count of 6 still passes the limit below, and 7 or more does not.
                int implantedCount = mainHand.m_41782_() ? mainHand.m_41783_().m_128451_("ImplantedSoulShards") : 0;
                return !mainHand.m_41619_()
                        && offHand.m_41720_() instanceof SoulShardItem
                        && implantedCount < 7;
            }
            // Any user that is not a Player is refused.
            return false;
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user instanceof Player player)) return;

            ItemStack mainHand = player.m_21205_();
            ItemStack offHand = player.m_21206_();

            // Binds shardItem for the rank lookup; the hand checks repeat those in canActivate.
            if (mainHand.m_41619_() || !(offHand.m_41720_() instanceof SoulShardItem shardItem)) return;

            String rank = shardItem.getRank(offHand);
            CompoundTag tag = mainHand.m_41784_();

            // The counter is raised before it is used, so a stack already holding 2 stores 3 and
            // also passes 3 to computeBonus.
            int implantedCount = tag.m_128451_("ImplantedSoulShards");
            implantedCount++;
            tag.m_128405_("ImplantedSoulShards", implantedCount);
            // Overwritten on each use, so only the most recent shard's rank stays on the stack.
            tag.m_128359_("ImplantedSoulShardRank", rank);

            // Calculate bonus using SoulCoreBonusHelper
            float bonus = SoulCoreBonusHelper.computeBonus(
                    SoulCoreBonusHelper.rankWeight(rank),
                    implantedCount
            );

            // Apply bonuses separately
            BonusHelper.addItemBonus(mainHand, "general_bonus", bonus);
            // Both keys receive the same computed value.
            BonusHelper.addItemBonus(mainHand, "durability_bonus", bonus);

            offHand.m_41774_(1);

            // The tag and bonus changes above happen regardless of side; only the sound and
            // particles need a ServerLevel.
            if (player.m_9236_() instanceof ServerLevel level) {
                Vec3 handPos = player.m_20182_().m_82520_(0, player.m_20192_() * 0.6, 0);

                level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 1.0f);
                level.m_8767_(ParticleTypes.f_123809_, handPos.f_82479_, handPos.f_82480_, handPos.f_82481_, 20, 0.2, 0.2, 0.2, 0.05);
                level.m_8767_(ParticleTypes.f_123746_, handPos.f_82479_, handPos.f_82480_, handPos.f_82481_, 10, 0.15, 0.15, 0.15, 0.02);
            }
        }
    }
}
