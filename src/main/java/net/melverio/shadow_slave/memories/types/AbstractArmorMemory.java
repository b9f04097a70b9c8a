/*
 * Base for armor memories that form a set. Each piece holds the set's stacks and enchantments, and
 * whenever m_6883_ runs for it while level.f_46443_ is false and the holder is a Player, it checks
 * every armor slot of that player. When all armor slots hold items from the set, the piece gains
 * the set enchantments once. When any slot does not, the piece loses them. Each piece updates only
 * its own stack, so pieces gain or lose enchantments one at a time as each is updated. The tooltip
 * lists rank, tier and current memory enchantments, or shows a red full-set hint.
 */
package net.melverio.shadow_slave.memories.types;

import java.util.Arrays;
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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public abstract class AbstractArmorMemory extends ArmorItem {
    // define class attributes
    private final String rank;
    private final int tier;
    private final String memoryID;
    /**
     * The items of these stacks define the set. isWearingFullSet compares only item types, not
     * counts or stack data.
     */
    private final ItemStack[] armorPieces;
    /**
     * Added and removed as a group by ensureEnchantments, each through the id
     * EnchantmentRegistry.id(e.getID()).
     */
    private final AbstractEnchantment[] enchantments;
    private final AbstractArmorMemory representativeItem;    
    // set to ARMOR
    private final MemoryHelper.MemoryType type = MemoryHelper.MemoryType.ARMOR;

    public AbstractArmorMemory(ArmorMaterial material, 
                                ArmorItem.Type slot, 
                                Item.Properties settings,
                                String rank, 
                                int tier, 
                                String memoryId,
                                ItemStack[] armorPieces,
                                AbstractEnchantment[] enchantments,
                                AbstractArmorMemory representativeItem) {
        super(material, slot, settings);
        // All constructor arguments are stored as given; the getters return these same references,
        // including the arrays.
        this.rank = rank;
        this.tier = tier;
        this.memoryID = memoryId;
        this.armorPieces = armorPieces;
        this.enchantments = enchantments;
        this.representativeItem = representativeItem;
    }

    public String getMemoryID() {
        return memoryID;
    }

    public ItemStack[] getArmorPieces() {
        return this.armorPieces;
    }

    public AbstractEnchantment[] getEnchantments() {
        return this.enchantments;
    }

    public MemoryHelper.MemoryType getMemoryType() {
        return type;
    }

    public AbstractArmorMemory getRepresentativeItem() {
        return representativeItem;
    }

    public String getMemoryRank() {
        return this.rank;
    }

    public int getMemoryTier() {
        return this.tier;
    }

    /**
     * Keeps this stack's enchantments in step with what the player wears. It removes them on a
     * partial set, and adds them when the full set is worn and the stack has no memory
     * enchantments. A full-set stack that already has memory enchantments is left as it is, so the
     * add step does not repeat on later updates.
     */
    private void ensureEnchantments(ItemStack stack, Player player) {
        // Check if the player is wearing all set pieces
        if (!isWearingFullSet(player)) {
            // Remove the set enchantments from this piece
            for (AbstractEnchantment e : getEnchantments()) {
                ResourceLocation enchantmentID = EnchantmentRegistry.id(e.getID());
                // This runs for every set enchantment on every update while the set is incomplete,
                // whether or not the stack has it.
                EnchantmentHelper.removeMemoryEnchantment(stack, enchantmentID);
                
            }
            return; 
        }

        // Check if this item already has set enchantments
        if (EnchantmentHelper.isEnchanted(stack)) {
            return;
        }

        // Apply enchantments to this item
        for (AbstractEnchantment e : getEnchantments()) {
            ResourceLocation enchantmentID = EnchantmentRegistry.id(e.getID());
            // Reached only with a full set and an unenchanted stack, so each enchantment is added
            // once per wearing.
            EnchantmentHelper.addMemoryEnchantment(stack, enchantmentID);
        }
    }

    // Check if the player is wearing all the items in the set
    private boolean isWearingFullSet(Player player) {
        // Get all items from the set
        List<Item> setItems = Arrays.stream(getArmorPieces())
                .map(stack -> stack.m_41720_())
                .toList();
        
        // Check each armour slot
        for (var slot : EquipmentSlot.values()) {
            // Only slots of type ARMOR are checked, so the hand slots never affect the result.
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                ItemStack equipped = player.m_6844_(slot);
                // This is a membership test, so an empty slot or a foreign item fails it. Example:
                // boots, leggings and chestplate from the set plus an unrelated helmet return
                // false at the head slot, and each piece then drops its set enchantments on its
                // next update.
                if (!setItems.contains(equipped.m_41720_())) {
                    return false;
                }
            }
        }
        // Also reached for a set whose stacks cover every armor slot. An empty armorPieces array
        // makes the list empty, so the first armor slot already returns false.
        return true;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);

        // The set check reads the player's equipment, so a holder that is not a Player is skipped
        // entirely.
        if (!level.f_46443_ && entity instanceof Player player) {
            ensureEnchantments(stack, player);
        }
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        // Forge treats false as refusing the drop, so the player cannot throw the piece out.
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Run base method
        super.m_7373_(stack, level, tooltip, flag);

        // Append memory infomation
        tooltip.add(Component.m_237113_("Memory Rank: " + getMemoryRank()).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Memory Tier: " + MemoryHelper.toRoman(getMemoryTier())).m_130940_(ChatFormatting.YELLOW));

        // Append enchantment info
        List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);
        // Set enchantments exist only while the full set is worn, so an empty list here shows the
        // full-set hint in place of the list.
        if (!enchantments.isEmpty()) {
            tooltip.add(Component.m_237113_("Enchantments:").m_130940_(ChatFormatting.GRAY));
            for (ResourceLocation id : enchantments){
                AbstractEnchantment enchantment = EnchantmentRegistry.get(id);
                if (enchantment != null) {
                    tooltip.add(Component.m_237113_(" - " + enchantment.getName()).m_130940_(ChatFormatting.AQUA));
                } else {
                    // An id the registry does not know is still listed, in red, by its m_135815_
                    // value.
                    tooltip.add(Component.m_237113_(" - " + id.m_135815_()).m_130940_(ChatFormatting.RED));
                }
            }
        } else {
            tooltip.add(Component.m_237113_("Full Set Required for Enchantments").m_130940_(ChatFormatting.RED));
        }
    }
}
