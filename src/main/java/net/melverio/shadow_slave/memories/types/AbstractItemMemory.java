/*
 * Base for plain item memories. It stores rank, id, tier and type, and fills a stack with the
 * subclass's default enchantments the first time m_6883_ runs for it while level.f_46443_ is
 * false. It also refuses player drops and adds rank, tier and enchantment lines to the tooltip.
 * Subclasses supply only getDefaultEnchantments; the enchanting step and the tooltip both work
 * from that list and the stored fields.
 */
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public abstract class AbstractItemMemory extends Item {
    // define class attributes
    private final String rank, memoryID;
    private final int tier;
    private final MemoryHelper.MemoryType type;

    /**
     * The argument order is rank, memoryID, then tier. AbstractWeaponMemory takes rank, tier, then
     * memoryID, so swapping the two strings here would compile and mislabel the item.
     */
    public AbstractItemMemory(Properties properties, String rank, String memoryID, int tier, MemoryHelper.MemoryType type) {
        super(properties);
        this.rank = rank;
        this.tier = tier;
        this.memoryID = memoryID;
        this.type = type;
    }

    // Getters
    public String getMemoryRank() {
        return this.rank;
    }

    public int getMemoryTier(){
        return this.tier;
    }

    public MemoryHelper.MemoryType getMemoryType(){
        return this.type;
    }

    public String getMemoryID(){
        return this.memoryID;
    }

    /**
     * @return list of default enchantments
     */
    protected abstract List<ResourceLocation> getDefaultEnchantments();

    /**
     * The isEnchanted guard makes the first call on a fresh stack add every default in list order,
     * while later calls return at once. If getDefaultEnchantments is empty, nothing is added, and
     * the same loop runs with no effect on each call.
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
        // Skipped when level.f_46443_ is true, so on that side this item never adds enchantments
        // itself.
        if (!level.f_46443_) {
            ensureEnchantments(stack);
        }
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        // Forge treats false as refusing the drop, so the player cannot throw this item out.
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237113_("Memory Rank: " + getMemoryRank()).m_130940_(ChatFormatting.GOLD));
        // The tier int is passed through MemoryHelper.toRoman before display.
        tooltip.add(Component.m_237113_("Memory Tier: " + MemoryHelper.toRoman(getMemoryTier())).m_130940_(ChatFormatting.YELLOW));

        // Append enchantment info
        List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);
        // With no memory enchantments nothing follows the tier line; unlike AbstractArmorMemory,
        // no hint is shown.
        if (!enchantments.isEmpty()) {
            tooltip.add(Component.m_237113_("Enchantments:").m_130940_(ChatFormatting.GRAY));
            for (ResourceLocation id : enchantments){
                AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
                if (enchantment != null) {
                    tooltip.add(Component.m_237113_(" - " + enchantment.getName()).m_130940_(ChatFormatting.AQUA));
                } else {
                    // An unknown id is still listed, in red, by its m_135815_ value, so a stack
                    // keeps showing enchantments missing from the registry.
                    tooltip.add(Component.m_237113_(" - " + id.m_135815_()).m_130940_(ChatFormatting.RED));
                }
            }
        }
    }
}
