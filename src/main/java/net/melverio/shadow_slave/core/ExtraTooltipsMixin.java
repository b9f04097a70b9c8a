/*
 * Appends mod-specific lines to every item's hover text after the vanilla lines. Durability and
 * soul-shard values are read straight from the stack's tag. Enchantment names come through
 * EnchantmentHelper and EnchantmentRegistry. Descriptions are added only for a client player with
 * rune sense. Armor-set memories show a warning instead of enchantments until the local player
 * completes the set.
 */
package net.melverio.shadow_slave.core;

import java.util.List;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.RuneSenseHelper;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public class ExtraTooltipsMixin {
    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void injectSoulShardTooltip(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag isAdvanced, CallbackInfo ci) {
        CompoundTag tag = stack.m_41783_();
        // Stacks without a tag get no extra lines at all. That includes enchantments, since
        // everything below depends on this tag being present.
        if (tag == null) return;
    
        if (tag.m_128441_("extra_durability")) {
            int amount = tag.m_128451_("extra_durability");
            tooltip.add(Component.m_237113_("Extra Durability: +" + amount).m_130940_(ChatFormatting.GREEN));
        }
        if (tag.m_128441_("ImplantedSoulShardRank")) {
            String rank = tag.m_128461_("ImplantedSoulShardRank");
            tooltip.add(Component.m_237113_("Soul Shard Rank: " + rank).m_130940_(ChatFormatting.DARK_PURPLE));
        }
        if (tag.m_128441_("ImplantedSoulShards")) {
            int count = tag.m_128451_("ImplantedSoulShards");
            tooltip.add(Component.m_237113_("Implanted Shards: " + count).m_130940_(ChatFormatting.GRAY));
            
            // The core bonus line appears only inside the ImplantedSoulShards branch. The float is
            // shown as a rounded percentage, so 0.125 becomes 12.5, which rounds to 13 and shows
            // as "+13%".
            if (tag.m_128441_("general_bonus")) {
                float bonus = tag.m_128457_("general_bonus");
                int bonusPercent = Math.round(bonus * 100);
                tooltip.add(Component.m_237113_("Soul Core Power: +" + bonusPercent + "%").m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        }
        
        // Memory items themselves are excluded, so only non-memory enchanted stacks list
        // enchantments here.
        if (EnchantmentHelper.isEnchanted(stack) && !MemoryHelper.isMemory(stack)) {
            if (MemoryHelper.isVanillaArmorSetMemory(stack)) {
                Player player = Minecraft.m_91087_().f_91074_;
                // A missing client player counts as an incomplete set. The early return then hides
                // the whole enchantment list behind the red warning.
                if (player == null || !MemoryHelper.isVanillaArmorSetComplete(player, stack)) {
                    tooltip.add(Component.m_237113_("Full Set Required for Enchantments").m_130940_(ChatFormatting.RED));
                    return;
                }
            }
            
            List<ResourceLocation> enchantIds = EnchantmentHelper.getMemoryEnchantments(stack);
            if (!enchantIds.isEmpty()) {
                tooltip.add(Component.m_237113_("Enchantments:").m_130940_(ChatFormatting.GRAY));
                
                // Descriptions need a non-null level flagged by f_46443_ and rune sense on the
                // local player. Otherwise only the names are listed.
                boolean showDescription = level != null && level.f_46443_ && RuneSenseHelper.hasRuneSense(Minecraft.m_91087_().f_91074_);
                
                for (ResourceLocation id : enchantIds) {
                    AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
                    if (enchantment != null) {
                        tooltip.add(Component.m_237113_(" - " + enchantment.getName()).m_130940_(ChatFormatting.AQUA));
                        if (showDescription) {
                            tooltip.add(Component.m_237113_("    " + enchantment.getDescription()).m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                        }
                    }
                    else {
                        // Ids that the registry does not resolve still appear, in red and by their
                        // path, so an unknown enchantment stays visible instead of being dropped.
                        tooltip.add(Component.m_237113_(" - " + id.m_135815_()).m_130940_(ChatFormatting.RED));
                    }
                }
            }
        }
    }
}
