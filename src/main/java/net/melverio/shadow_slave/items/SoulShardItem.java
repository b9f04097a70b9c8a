/*
 * Stackable shard that stores a rank name in its NBT under the key "Rank" and spends it to raise
 * the user's soul saturation. setRank writes the enum name, the tooltip and getRank read it back,
 * and use parses it with valueOf, so the stored text must be an exact AspectRank constant name or
 * valueOf throws. On use, the server side compares the shard's rank with the player's soul rank
 * and adds 2 to the power of the gap to the soul core. It then sends the whole soul core state to
 * that player's client, plays a sound and removes one shard.
 */
package net.melverio.shadow_slave.items;

import java.util.List;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SoulShardItem extends Item {

    public SoulShardItem() {
        super(new Item.Properties().m_41487_(7));
    }

    // Method to set the rank
    public void setRank(ItemStack stack, AbstractAspectRank.AspectRank rank) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("Rank", rank.name());
    }

    // Method to display the rank in tooltip
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        CompoundTag tag = stack.m_41783_();
        // Shards with no tag or no Rank key get no extra tooltip line.
        if (tag != null && tag.m_128441_("Rank")) {
            String rankName = tag.m_128461_("Rank");
            AbstractAspectRank.AspectRank rank = AbstractAspectRank.AspectRank.valueOf(rankName);

            // Choose color based on the enum value
            ChatFormatting color = switch (rank) {
                case DORMANT -> ChatFormatting.GRAY;
                case AWAKENED -> ChatFormatting.AQUA;
                case ASCENDED -> ChatFormatting.GREEN;
                case TRANSCENDENT -> ChatFormatting.BLUE;
                case SUPREME -> ChatFormatting.DARK_PURPLE;
                case SACRED -> ChatFormatting.LIGHT_PURPLE;
                case DIVINE -> ChatFormatting.GOLD;
            };

            // Shows the raw stored name, for example "Rank: SACRED" in light purple.
            tooltip.add(Component.m_237113_("Rank: " + rankName).m_130940_(color));
        }
    }


    // Method to get the rank from the NBT
    public String getRank(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // The fallback "Unranked" is not an AspectRank name, so this result must not be passed to
        // valueOf without a check.
        return (tag != null && tag.m_128441_("Rank")) ? tag.m_128461_("Rank") : "Unranked";
    }

    // Override the use method to handle right-click behavior
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only the server side changes the soul core and the stack; the client returns the stack
        // untouched.
        if (!level.m_5776_()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_("Rank")) {
                // Get the rank of the shard
                AbstractAspectRank.AspectRank shardRank = AbstractAspectRank.AspectRank.valueOf(tag.m_128461_("Rank"));

                // Get the player's soul rank from their aspect rank
                AbstractAspectRank.SoulRank playerSoulRank = player.getCapability(AspectComponentProvider.ASPECT)
                        .map(AspectComponent::getAspectRank)
                        .map(AbstractAspectRank::getSoulRank)
                        .orElse(AbstractAspectRank.SoulRank.Aspirant);

                // Calculate the difference in ranks
                int rankDifference = shardRank.ordinal() - (playerSoulRank.ordinal() - 1);

                // Calculate the saturation increase
                double saturationIncrease = Math.pow(2, rankDifference);

                // Apply the saturation increase to the player's soul core
                player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
                    soul.increaseSoulSaturation(saturationIncrease);
                    
                    // The sync packet needs a ServerPlayer; it carries all eight soul core values
                    // so the client copy matches after the change.
                    if (player instanceof ServerPlayer serverPlayer) {
                        DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                            soul.getSoulEssence(),
                            soul.getMaxSoulEssence(),
                            soul.getSoulSaturation(),
                            soul.getMaxSoulSaturation(),
                            soul.getSoulEssenceRegen(),
                            soul.getMadness(),
                            soul.getMemories(),
                            soul.getSummonedMemories()
                        ), serverPlayer);
                    }


                });

                // Play a sound
                level.m_5594_(null, player.m_20183_(),
                        SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 1.0F);

                // Consume one shard
                stack.m_41774_(1);
            }
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
