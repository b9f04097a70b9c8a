package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Collects the active memory abilities an entity can currently use, from held items,
 * curios, worn armour and summoned memories.
 */
public class MemoryAbilityPoolHelper {

    /**
     * One usable ability from one memory source.
     *
     * @param enchantment the ability's behaviour
     * @param enchantmentId the enchantment id
     * @param sourceStack the memory item currently granting it
     * @param sourceLabel a short tag describing where the memory lives
     */
    public record PooledAbility(AbstractEnchantment enchantment, ResourceLocation enchantmentId, ItemStack sourceStack,
                                String sourceLabel) {}

    /**
     * Collects every active-memory ability currently usable from this entity.
     */
    public static List<PooledAbility> getActivePool(LivingEntity entity) {
        // A fresh list is built per call. Its order is hands, curios by sorted slot id, armour
        // head to feet, then summoned memories; findById depends on this order.
        List<PooledAbility> pool = new ArrayList<>();

        // Hands — main hand first, then off-hand.
        addAbilitiesFromStack(pool, entity.m_21120_(InteractionHand.MAIN_HAND), "Held");
        addAbilitiesFromStack(pool, entity.m_21120_(InteractionHand.OFF_HAND), "Off-hand");

        // Curios (any curio slot) — equipped, no completeness gate
        LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(entity);
        // An entity without a curios inventory adds nothing here.
        curiosOpt.resolve().ifPresent(h -> addCurioAbilities(pool, h));

        // Worn armour. A vanilla armour-set memory only contributes once the set is complete.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                                                        EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack worn = entity.m_6844_(slot);
            // Memories that are not armour-set memories always contribute. Set memories contribute
            // only when the full set is worn.
            if (!MemoryHelper.isVanillaArmorSetMemory(worn)
                    || MemoryHelper.isVanillaArmorSetComplete(entity, worn)) {
                addAbilitiesFromStack(pool, worn, slot.m_20751_());
            }
        }

        // Summoned live memories. No completeness gate.
        entity.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(core -> {
            for (ItemStack summoned : core.getSummonedMemoriesLive()) {
                addAbilitiesFromStack(pool, summoned, "Summoned");
            }
        });

        return pool;
    }

    /**
     * Whether the pool holds no more than one ability.
     *
     * @return true if there is at most one usable ability
     */
    public static boolean isUnambiguous(List<PooledAbility> pool) {
        // This counts entries, not distinct ids. One enchantment granted by two sources gives two
        // entries and makes the pool ambiguous.
        return pool.size() <= 1;
    }

    /**
     * Finds the pool entry for the given enchantment id.
     *
     * @param pool the live pool
     * @param enchantmentId the enchantment id to look for
     * @return the matching entry, or null if no currently-usable memory grants it
     */
    public static PooledAbility findById(List<PooledAbility> pool, ResourceLocation enchantmentId) {
        for (PooledAbility entry : pool) {
            // The first match in pool order wins, so with duplicates a main-hand copy is returned
            // before curio, armour or summoned copies.
            if (entry.enchantmentId().equals(enchantmentId)) return entry;
        }
        return null;
    }

    /**
     * Iterate every curio slot, gather the active-memory abilities from each
     * stack, and tag them with their slot label.
     */
    private static void addCurioAbilities(List<PooledAbility> pool, ICuriosItemHandler handler) {
        Map<String, ICurioStacksHandler> curios = handler.getCurios();
        // Sort slot identifiers so the pool order is deterministic.
        curios.keySet().stream().sorted().forEach(slotId -> {
            ICurioStacksHandler stacks = curios.get(slotId);
            // A slot id mapped to null is skipped rather than failing the whole walk.
            if (stacks == null) return;
            IDynamicStackHandler stackHandler = stacks.getStacks();
            for (int i = 0; i < stackHandler.getSlots(); i++) {
                // Every stack in one curio slot shares that slot's label, e.g. slot id "ring"
                // gives "Ring".
                addAbilitiesFromStack(pool, stackHandler.getStackInSlot(i), capitalize(slotId));
            }
        });
    }

    /**
     * Unpack one item stack and append its ACTIVE memory enchantments to the pool.
     */
    private static void addAbilitiesFromStack(List<PooledAbility> pool, ItemStack stack, String sourceLabel) {
        if (stack == null || stack.m_41619_()) return;
        if (!EnchantmentHelper.isEnchanted(stack)) return;
        for (ResourceLocation id : EnchantmentHelper.getMemoryEnchantments(stack)) {
            AbstractEnchantment ench = EnchantmentRegistry.get(id);
            // Ids with no registered enchantment and non-ACTIVE types are dropped.
            if (ench == null || ench.getType() != AbstractEnchantment.EnchantmentType.ACTIVE) continue;
            pool.add(new PooledAbility(ench, id, stack, sourceLabel));
        }
    }

    /**
     * Uppercase the first character (used to turn a curio slot id into a readable tag).
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        // Only the first character changes and the rest keeps its case, unlike
        // MiscHelper.capitalizeFirstOnly.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
