/*
 * Binds a return point to a charm or tool and teleports the user back to it. activate branches on
 * whether the user is crouching. Crouching stores the current encoded block position and the
 * dimension id string on the stack's tag; otherwise teleportToAnchor reads both back and moves the
 * user. Because the anchor lives on the stack, it travels with the item and is overwritten by each
 * new bind. Crossing dimensions works only for server players, while a return within the same
 * dimension moves any living entity.
 */
package net.melverio.shadow_slave.enchantments.active;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class SoulAnchorEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Soul Anchor]";
    private static final String ID = "soul_anchor";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    /**
     * getSoulEssenceCost reports this for both the bind branch and the return branch.
     */
    private static final float ESSENCE_COST = 15.0F;

    private static final String POS_KEY = "SoulAnchorPos";
    private static final String DIM_KEY = "SoulAnchorDim";

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Crouch and activate to bind an anchor to a location - activate again to be drawn back to it."; }
    @Override public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.CHARM, MemoryHelper.MemoryType.TOOL);
    }
    @Override
    public float getSoulEssenceCost() {
        return ESSENCE_COST;
    }
    @Override
    public int getCooldownTicks() {
        // 100 ticks, five seconds at 20 ticks per second.
        return 100;
    }
    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // Always true, so a missing anchor or a lost dimension is reported from inside
        // teleportToAnchor instead of blocking activation.
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (user.m_6047_()) {
            setAnchor(stack, user);
        } else {
            teleportToAnchor(stack, user);
        }
    }

    private void setAnchor(ItemStack stack, LivingEntity user) {
        CompoundTag tag = stack.m_41784_();
        // Binding again overwrites both keys, so a stack holds one anchor at a time.
        tag.m_128356_(POS_KEY, user.m_20183_().m_121878_());
        tag.m_128359_(DIM_KEY, user.m_9236_().m_46472_().m_135782_().toString());
        if (user instanceof ServerPlayer player) {
            player.m_5661_(
                    Component.m_237113_("The anchor settles into place.").m_130940_(ChatFormatting.LIGHT_PURPLE),
                    true
            );
        }
    }

    private void teleportToAnchor(ItemStack stack, LivingEntity user) {
        CompoundTag tag = stack.m_41784_();
        // Both keys are needed; a stack with only one of them counts as unbound.
        if (!tag.m_128441_(POS_KEY) || !tag.m_128441_(DIM_KEY)) {
            if (user instanceof ServerPlayer player) {
                player.m_5661_(
                        Component.m_237113_("No anchor has been set.").m_130940_(ChatFormatting.GRAY),
                        true
                );
            }
            return;
        }

        // The dimension string written by setAnchor is parsed back into an id so it can be
        // compared with the user's current dimension.
        ResourceLocation dimensionId = new ResourceLocation(tag.m_128461_(DIM_KEY));
        BlockPos target = BlockPos.m_122022_(tag.m_128454_(POS_KEY));

        // Across dimensions only a ServerPlayer can be moved; any other entity falls through with
        // no teleport and no message.
        if (!dimensionId.equals(user.m_9236_().m_46472_().m_135782_())) {
            if (user instanceof ServerPlayer player) {
                ServerLevel destination = player.m_20194_()
                        .m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimensionId));
                // The anchor keys are left on the stack, so crouching to bind a new anchor is the
                // way to replace it.
                if (destination == null) {
                    // The anchor's dimension no longer exists — the link is broken.
                    player.m_5661_(
                            Component.m_237113_("The anchor's thread has been severed - that place no longer exists.")
                                    .m_130940_(ChatFormatting.GRAY),
                            true
                    );
                    return;
                }
                // Adding 0.5 to x and z puts the player at the centre of the stored block, e.g.
                // block (10, 64, -3) becomes (10.5, 64, -2.5). Yaw and pitch are carried over
                // unchanged.
                player.m_8999_(destination, target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5,
                        player.m_146908_(), player.m_146909_());
                player.m_5661_(
                        Component.m_237113_("You are drawn back to the anchor.").m_130940_(ChatFormatting.LIGHT_PURPLE),
                        true
                );
            }
        } else {
            // Within the same dimension the move needs no server level lookup, so it works for any
            // LivingEntity.
            user.m_6021_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
            if (user instanceof ServerPlayer player) {
                player.m_5661_(
                        Component.m_237113_("You are drawn back to the anchor.").m_130940_(ChatFormatting.LIGHT_PURPLE),
                        true
                );
            }
        }
    }
}
