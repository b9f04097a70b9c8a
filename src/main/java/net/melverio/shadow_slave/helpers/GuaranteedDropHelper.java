/*
 * Marks a mob so that its drop can be forced, storing the choice in the mob's persistent data, and
 * later reads those marks back from any LivingEntity. A memory can be pinned by
 * MemoryHelper.MemoryType, by a string id, or by a full MemorySpec that is flattened into a nested
 * tag and rebuilt into an ItemStack on read. The three memory marks and the echo flag use separate
 * keys, so one mob can carry several at once, and these getters do not choose between them. The
 * getters return null when the relevant key is missing or its stored value no longer resolves.
 */
package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class GuaranteedDropHelper {
    private static final String MEMORY_TYPE_TAG = "dots_guaranteed_memory_type";
    private static final String MEMORY_ID_TAG = "dots_guaranteed_memory_id";
    private static final String MEMORY_SPEC_TAG = "dots_guaranteed_memory_spec";
    private static final String ECHO_TAG = "dots_guaranteed_echo";
    /**
     * These keys are used only inside the nested tag stored under MEMORY_SPEC_TAG, never directly
     * in the mob's data.
     */
    private static final String SPEC_RANK_KEY = "Rank";
    private static final String SPEC_SLOTS_KEY = "Slots";
    private static final String SPEC_ITEM_KEY = "Item";
    private static final String SPEC_NAME_KEY = "Name";
    private static final String SPEC_ENCHANTMENTS_KEY = "Enchantments";

    private GuaranteedDropHelper() {
    }

    /**
     * Both rank and name may be null, but enchantments must not be, because build iterates over
     * it.
     */
    public record MemorySpec(AbstractNightmareCreature.CreatureRank rank,
                             int enchantmentSlots,
                             Item baseItem,
                             String name,
                             List<ResourceLocation> enchantments) {
        public ItemStack build() {
            ItemStack stack = new ItemStack(baseItem);
            CompoundTag tag = stack.m_41784_();
            // The slot count is always written, while the rank is stored by enum name only when
            // one is present.
            tag.m_128405_("ImplantedSoulShards", enchantmentSlots);
            if (rank != null) {
                tag.m_128359_("ImplantedSoulShardRank", rank.name());
            }
            // Each enchantment goes through EnchantmentHelper.addMemoryEnchantment, which skips
            // ids already on the stack, so duplicates in the list collapse.
            for (ResourceLocation enchantment : enchantments) {
                EnchantmentHelper.addMemoryEnchantment(stack, enchantment);
            }
            // A null or empty name leaves the item's default name in place.
            if (name != null && !name.isEmpty()) {
                stack.m_41714_(Component.m_237113_(name));
            }
            return stack;
        }
    }

    /**
     * Each overload writes its own key, so calling one leaves the other marks as they were, and
     * calling the same overload again replaces the earlier value.
     */
    public static void guaranteeMemory(Mob mob, MemoryHelper.MemoryType memoryType) {
        mob.getPersistentData().m_128359_(MEMORY_TYPE_TAG, memoryType.name());
    }

    public static void guaranteeMemory(Mob mob, String memoryId) {
        mob.getPersistentData().m_128359_(MEMORY_ID_TAG, memoryId);
    }

    /**
     * Flattens the spec into a fresh nested tag: the rank as its enum name, the item as its
     * registry key string and each enchantment as a string, so getGuaranteedMemoryStack can
     * rebuild it.
     */
    public static void guaranteeMemory(Mob mob, MemorySpec memorySpec) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(SPEC_SLOTS_KEY, memorySpec.enchantmentSlots());
        if (memorySpec.rank() != null) {
            tag.m_128359_(SPEC_RANK_KEY, memorySpec.rank().name());
        }
        tag.m_128359_(SPEC_ITEM_KEY, ForgeRegistries.ITEMS.getKey(memorySpec.baseItem()).toString());
        if (memorySpec.name() != null) {
            tag.m_128359_(SPEC_NAME_KEY, memorySpec.name());
        }

        ListTag enchantments = new ListTag();
        for (ResourceLocation enchantment : memorySpec.enchantments()) {
            enchantments.add(StringTag.m_129297_(enchantment.toString()));
        }
        tag.m_128365_(SPEC_ENCHANTMENTS_KEY, enchantments);

        mob.getPersistentData().m_128365_(MEMORY_SPEC_TAG, tag);
    }

    public static void guaranteeEcho(Mob mob) {
        mob.getPersistentData().m_128379_(ECHO_TAG, true);
    }

    public static MemoryHelper.MemoryType getGuaranteedMemoryType(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(MEMORY_TYPE_TAG)) {
            return null;
        }
        // A stored name that matches no MemoryType constant makes valueOf throw, and that is
        // turned into null.
        try {
            return MemoryHelper.MemoryType.valueOf(data.m_128461_(MEMORY_TYPE_TAG));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static String getGuaranteedMemoryId(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        return data.m_128441_(MEMORY_ID_TAG) ? data.m_128461_(MEMORY_ID_TAG) : null;
    }

    /**
     * Rebuilds the spec saved by guaranteeMemory(Mob, MemorySpec) and returns a new stack on every
     * call.
     */
    public static ItemStack getGuaranteedMemoryStack(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(MEMORY_SPEC_TAG)) {
            return null;
        }
        CompoundTag tag = data.m_128469_(MEMORY_SPEC_TAG);
        Item baseItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_(SPEC_ITEM_KEY)));
        // If the stored item id no longer resolves to an item, no stack is built.
        if (baseItem == null) {
            return null;
        }

        // An unknown rank name is dropped silently, leaving rank null, so build writes no rank
        // tag.
        AbstractNightmareCreature.CreatureRank rank = null;
        if (tag.m_128441_(SPEC_RANK_KEY)) {
            try {
                rank = AbstractNightmareCreature.CreatureRank.valueOf(tag.m_128461_(SPEC_RANK_KEY));
            } catch (IllegalArgumentException ignored) {
            }
        }

        List<ResourceLocation> enchantments = new ArrayList<>();
        ListTag enchantmentList = tag.m_128437_(SPEC_ENCHANTMENTS_KEY, 8);
        for (Tag enchantment : enchantmentList) {
            enchantments.add(new ResourceLocation(enchantment.m_7916_()));
        }

        // The name is read back only when its key exists, mirroring the write side, which skips a
        // null name.
        MemorySpec spec = new MemorySpec(
                rank,
                tag.m_128451_(SPEC_SLOTS_KEY),
                baseItem,
                tag.m_128441_(SPEC_NAME_KEY) ? tag.m_128461_(SPEC_NAME_KEY) : null,
                enchantments
        );
        return spec.build();
    }

    /**
     * The echo mark is a plain boolean flag set by guaranteeEcho.
     */
    public static boolean hasGuaranteedEcho(LivingEntity entity) {
        return entity.getPersistentData().m_128471_(ECHO_TAG);
    }
}
