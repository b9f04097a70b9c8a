package net.melverio.shadow_slave.memories.types;

import java.util.List;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/*
 * Base class for Curio Memories, for layer organisation, all Curio items should extend from this class
 */

public abstract class AbstractCurioMemory extends Item implements ICurio {
    // define class attributes
    private final String rank;
    private final int tier;
    private final String memoryId;
    private final MemoryHelper.MemoryType type;
    /**
     * Used as the key into the holder's curio map. It must name a slot the holder has, or
     * curios.get returns null and summoning it fails.
     */
    private final String curioSlot;

    /**
     * @param properties base properties
     * @param rank memory rank
     * @param tier memory tier
     * @param memoryId unique memory identifier
     * @param type memory type
     * @param curioSlot the curio slot the item can be used in
     */
    public AbstractCurioMemory(Item.Properties properties, String rank, int tier, String memoryId, MemoryHelper.MemoryType type, String curioSlot) {
        super(properties);
        this.rank = rank;
        this.tier = tier;
        this.memoryId = memoryId;
        this.type = type;
        this.curioSlot = curioSlot;
    }

    // Getters
    public String getMemoryID(){
        return memoryId;
    }

    public String getMemoryRank() {
        return this.rank;
    }

    public int getMemoryTier(){
        return this.tier;
    }

    public MemoryHelper.MemoryType getMemoryType(){
        return this.type;
    }

    public String getCurioSlot() {
        return this.curioSlot;
    }

    /**
     * @return list of default enchantments
     */
    protected abstract List<ResourceLocation> getDefaultEnchantments();

    /**
     * Defaults are added only while EnchantmentHelper.isEnchanted reports false. They are added in
     * getDefaultEnchantments order, and once anything counts as enchanted nothing more is added.
     */
    public void ensureEnchantments(ItemStack stack) {
        // Check if the item has been enchanted
        if (EnchantmentHelper.isEnchanted(stack)) {
            return;
        }

        for (ResourceLocation enchantment : getDefaultEnchantments()) {
            EnchantmentHelper.addMemoryEnchantment(stack, enchantment);
        }
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        if (!level.f_46443_) {
            ensureEnchantments(stack);
        }
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        // In Forge, returning false cancels the drop and keeps the item in the player's inventory.
        return false;
    }

    // CURIO Drop Rules
    @Override
    public DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit) {
        // Curios keeps the item in its slot on death instead of dropping it.
        return DropRule.ALWAYS_KEEP;
    }

    // TOOLTIPS
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237113_("Memory Rank: " + getMemoryRank()).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Memory Tier: " + MemoryHelper.toRoman(getMemoryTier())).m_130940_(ChatFormatting.YELLOW));

        // Append enchantment info
        List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);
        // Unlike armour memories, an unenchanted stack adds no line here.
        if (!enchantments.isEmpty()) {
            tooltip.add(Component.m_237113_("Enchantments:").m_130940_(ChatFormatting.GRAY));
            for (ResourceLocation id : enchantments){
                AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
                if (enchantment != null) {
                    tooltip.add(Component.m_237113_(" - " + enchantment.getName()).m_130940_(ChatFormatting.AQUA));
                } else {
                    // Ids unknown to EnchantmentRegistry are still listed, in red, so stale
                    // entries stay visible.
                    tooltip.add(Component.m_237113_(" - " + id.m_135815_()).m_130940_(ChatFormatting.RED));
                }
            }
        }
    }
}
