/*
 * Lets a charm or tool holding a reflected aspect be spent for a timed loan of that aspect's
 * starter abilities. activate reads the aspect name and rank id from the stack's tag and resolves
 * the rank through AspectRankRegistry. It adds each starter ability to the user's aspect component
 * and syncs, then schedules a task that removes the same ids and syncs again once the duration
 * runs out. The stack is consumed in the same call, so the expiry task depends only on the user
 * and the borrowed ids, never on the item. syncAspect is the shared step that both the grant and
 * the expiry go through.
 */
package net.melverio.shadow_slave.enchantments.active;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.TaskSchedulerHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAspectPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class SearchingReflectionEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Searching Reflection]";
    private static final String ID = "searching_reflection";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    public static final String REFLECTED_ASPECT_TAG = "ReflectedAspect";
    public static final String REFLECTED_RANK_TAG = "ReflectedRankId";

    /**
     * Duration grows linearly, 1200 ticks for each rank tier, which is 60 seconds at the standard
     * 20 ticks per second.
     */
    private static final int TICKS_PER_RANK_TIER = 1200; // 60s per rank tier

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Catch the visage of a being. Activate to destroy the memory."
            + "and gain one power of the reflected being for a time depending on its potency."; }
    @Override public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.CHARM, MemoryHelper.MemoryType.TOOL);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // Activation needs a tag whose ReflectedAspect entry holds a non-empty string; a stack
        // with no tag at all is refused.
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(REFLECTED_ASPECT_TAG) && !tag.m_128461_(REFLECTED_ASPECT_TAG).isEmpty();
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Re-checked here because activate can be reached without a prior canActivate call.
        if (!canActivate(user, stack)) return;

        CompoundTag tag = stack.m_41784_();
        String reflectedAspect = tag.m_128461_(REFLECTED_ASPECT_TAG);
        AbstractAspectRank reflectedRank = AspectRankRegistry
                .fromId(tag.m_128461_(REFLECTED_RANK_TAG));

        // Borrow the reflected aspect's starter abilities — only temporarily.
        // If the rank is unknown, there's nothing well-defined to borrow, so bail out.
        List<String> borrowedIds = reflectedRank == null || reflectedRank.getAbilityKit() == null
                ? List.of()
                : reflectedRank.getAbilityKit().getStarterAbilities();

        // An unknown rank id, or a kit with no starter abilities, ends the call before anything
        // changes, so the stack is not consumed.
        if (borrowedIds.isEmpty()) {
            return;
        }

        // The rank level counts from 0. Level 2 gives tier 3, and 3 × 1200 = 3600 ticks, three
        // minutes.
        int rankTier = reflectedRank != null ? reflectedRank.getRankLevel() + 1 : 1;
        int durationTicks = rankTier * TICKS_PER_RANK_TIER;

        // If the user has no aspect capability, nothing is granted or scheduled, yet the stack
        // below is still consumed and the message still sent.
        user.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            for (String abilityId : borrowedIds) {
                aspect.addAbility(abilityId);
            }
            syncAspect(user, aspect);

            // At expiry the capability is fetched again instead of reusing aspect. Exactly the ids
            // added above are removed, after durationTicks have passed.
            TaskSchedulerHelper.schedule(() -> {
                user.getCapability(AspectComponentProvider.ASPECT).ifPresent(a -> {
                    for (String abilityId : borrowedIds) {
                        a.removeAbility(abilityId);
                    }
                    syncAspect(user, a);
                });
                // Only server players see the fade message; other entities lose the abilities
                // silently.
                if (user instanceof ServerPlayer expiredPlayer) {
                    expiredPlayer.m_5661_(
                            Component.m_237113_("The borrowed reflection fades from you.")
                                    .m_130940_(ChatFormatting.GRAY), true);
                }
            }, durationTicks);
        });

        // Consume the mirror — it shatters the moment the memory is stolen.
        stack.m_41774_(stack.m_41613_());

        if (user instanceof ServerPlayer player) {
            player.m_5661_(
                    Component.m_237113_("The mirror shatters, and " + reflectedAspect + "'s power flows into you.")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    /**
     * Sends the whole aspect state rather than a change, so the client matches the server after
     * both the grant and the removal; non-player entities get no packet.
     */
    private void syncAspect(LivingEntity user, AspectComponent aspect) {
        if (user instanceof ServerPlayer serverPlayer) {
            DawnNetwork.sendToPlayer(new S2CSyncAspectPacket(
                    aspect.getSourceElement(),
                    aspect.getAspectName(),
                    AspectRankRegistry.toId(aspect.getAspectRank()),
                    aspect.getAllUnlockedAbilities(serverPlayer),
                    aspect.getAllUnlockedTechniques(serverPlayer),
                    aspect.getTrueName(),
                    aspect.getRolledAspectRankId(),
                    aspect.getSecondaryElement(),
                    aspect.getSecondaryAbilityKitId()
            ), serverPlayer);
        }
    }
}
