/*
 * Stores and reads float bonus values under caller-chosen string keys, keeping player values in
 * the entity's persistent data and item values in the stack's tag. Each setter replaces whatever
 * value was already under that key rather than adding to it. Damage bonuses, resistances and
 * vulnerabilities share one player tag, so only distinct key strings keep them apart. Resetting a
 * player walks the key sets held by BonusRegistry and writes zero for each one.
 */
package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.registry.BonusRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BonusHelper {
    
    // Add bonus to player damage dealt
    public static void addPlayerDamageBonus(LivingEntity player, String bonusType, float bonusValue) {
        CompoundTag entityData = player.getPersistentData();
        entityData.m_128350_(bonusType, bonusValue);
    }
    
    // Add bonus to items (modifies item's NBT)
    public static void addItemBonus(ItemStack item, String bonusType, float bonusValue) {
        CompoundTag tag = item.m_41784_();
        
        // Handle durability bonus specially
        if (bonusType.equals("durability_bonus")) {
            int maxDurability = item.m_41776_();
            // The bonus is treated as a fraction of the item's maximum durability and rounded to a
            // whole number; for example, a maximum of 250 with 0.2 gives Math.round(50.0) = 50.
            // Only that count is written, under extra_durability, so reading it back needs that
            // key rather than durability_bonus.
            int extraDurability = Math.round(maxDurability * bonusValue);
            tag.m_128405_("extra_durability", extraDurability);
        } else {
            // Every other bonus type keeps the raw float under its own name, replacing any earlier
            // value.
            tag.m_128350_(bonusType, bonusValue);
        }
    }
    
    // Add resistance bonus to player
    public static void addResistance(LivingEntity player, String resistanceType, float resistanceValue) {
        CompoundTag entityData = player.getPersistentData();
        entityData.m_128350_(resistanceType, resistanceValue);
    }
    
    // Add vulnerability to player
    public static void addVulnerability(LivingEntity player, String vulnerabilityType, float vulnerabilityValue) {
        CompoundTag entityData = player.getPersistentData();
        entityData.m_128350_(vulnerabilityType, vulnerabilityValue);
    }
    
    // Get player damage bonus
    public static float getPlayerDamageBonus(LivingEntity player, String bonusType) {
        return player.getPersistentData().m_128457_(bonusType);
    }
    
    // Get item bonus
    public static float getItemBonus(ItemStack item, String bonusType) {
        CompoundTag tag = item.m_41784_();
        return tag.m_128457_(bonusType);
    }
    
    // Get player resistance
    public static float getResistance(LivingEntity player, String resistanceType) {
        return player.getPersistentData().m_128457_(resistanceType);
    }
    
    // Get player vulnerability
    public static float getVulnerability(LivingEntity player, String vulnerabilityType) {
        return player.getPersistentData().m_128457_(vulnerabilityType);
    }
    
    // Clear all player bonuses, resistances and vulnerabilities
    public static void clearPlayerBonuses(LivingEntity player) {
        CompoundTag entityData = player.getPersistentData();
        // Writes zero for every key in the three BonusRegistry collections instead of removing the
        // keys, so the getters read 0 afterwards. Keys stored under names that are not in the
        // registry keep their values.
        for (BonusRegistry.BonusEffect bonus : BonusRegistry.BONUS_EFFECTS) {
            entityData.m_128350_(bonus.key, 0.0f);
        }
        for (String key : BonusRegistry.RESISTANCE_TYPES.keySet()) {
            entityData.m_128350_(key, 0.0f);
        }
        for (String key : BonusRegistry.VULNERABILITY_TYPES.keySet()) {
            entityData.m_128350_(key, 0.0f);
        }
    }
}
