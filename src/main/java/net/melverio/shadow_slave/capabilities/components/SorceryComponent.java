/*
 * Records which enchantments an entity has discovered, as a duplicate-free list of id strings, and
 * runs timed research that adds to it. startStudyingEnchantment keys each study by memory id plus
 * enchantment id and ignores a repeat while one is pending. It schedules a task that later marks
 * the enchantment discovered and sends the whole list to the player. saveNBTData and loadNBTData
 * wrap writeToNBT and readFromNBT under a SorceryData key. Only the discovered list is saved;
 * pending research lives in memory only.
 */
package net.melverio.shadow_slave.capabilities.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.TaskSchedulerHelper;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.memories.types.AbstractCurioMemory;
import net.melverio.shadow_slave.memories.types.AbstractItemMemory;
import net.melverio.shadow_slave.memories.types.AbstractWeaponMemory;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSorceryPacket;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public class SorceryComponent {

    private final List<String> discoveredEnchantmentIds = new ArrayList<>();

    /**
     * Pending studies keyed "memoryId#enchantmentId", holding the research time they started with;
     * each entry is removed when its task runs.
     */
    private final Map<String, Integer> researchingEnchantments = new HashMap<>();

    public void addDiscoveredEnchantment(AbstractEnchantment enchantment) {
        if (enchantment == null) return;
        String id = enchantment.getID().toString();
        // The contains check keeps the list free of duplicates; lookups scan the list.
        if (!discoveredEnchantmentIds.contains(id)) {
            discoveredEnchantmentIds.add(id);
        }
    }

    public boolean hasDiscoveredEnchantment(AbstractEnchantment enchantment) {
        if (enchantment == null) return false;
        return discoveredEnchantmentIds.contains(enchantment.getID().toString());
    }

    public void removeDiscoveredEnchantment(AbstractEnchantment enchantment) {
        if (enchantment == null) return;
        discoveredEnchantmentIds.remove(enchantment.getID().toString());
    }

    public List<String> getDiscoveredEnchantments() {
        return discoveredEnchantmentIds;
    }

    public void startStudyingEnchantment(LivingEntity user, ItemStack memoryStack, ResourceLocation enchantmentId, int researchTime) {
        // Returns quietly on a null or empty stack, a non-memory item, or an item whose memory id
        // can't be resolved.
        if (memoryStack == null || memoryStack.m_41619_()) return;
        if (!MemoryHelper.isMemory(memoryStack)) return;

        String memoryID = resolveMemoryId(memoryStack);
        if (memoryID == null) return;

        // Example: memory "m" studying "ns:fire" gives the key "m#ns:fire". The same enchantment
        // studied through two different memories therefore runs two separate tasks.
        String key = memoryID + "#" + enchantmentId;

        if (researchingEnchantments.containsKey(key)) return;
        researchingEnchantments.put(key, researchTime);

        // The task runs after researchTime, as counted by TaskSchedulerHelper. A registry miss
        // gives null, which addDiscoveredEnchantment ignores, but the sync packet is still sent.
        // user must be a ServerPlayer by then, because it is cast for sending.
        TaskSchedulerHelper.schedule(() -> {
            researchingEnchantments.remove(key);
            AbstractEnchantment enchantment = EnchantmentRegistry.get(enchantmentId);
            addDiscoveredEnchantment(enchantment);
            DawnNetwork.sendToPlayer(new S2CSyncSorceryPacket(discoveredEnchantmentIds), (ServerPlayer) user);
        },researchTime);
    }

    private static String resolveMemoryId(ItemStack memoryStack) {
        // Checks the four memory base types in order and returns the first match's id, or null for
        // any other item.
        Item item = memoryStack.m_41720_();
        if (item instanceof AbstractArmorMemory armorMemory) {
            return armorMemory.getMemoryID();
        } else if (item instanceof AbstractWeaponMemory weaponMemory) {
            return weaponMemory.getMemoryID();
        } else if (item instanceof AbstractCurioMemory curioMemory) {
            return curioMemory.getMemoryID();
        } else if (item instanceof AbstractItemMemory itemMemory) {
            return itemMemory.getMemoryID();
        }
        return null;
    }

    public void saveNBTData(CompoundTag nbt) {
        nbt.m_128365_("SorceryData", writeToNBT());
    }

    public void loadNBTData(CompoundTag nbt) {
        // With no SorceryData key, the current list is left untouched.
        if (nbt.m_128441_("SorceryData")) {
            readFromNBT(nbt.m_128469_("SorceryData"));
        }
    }

    public CompoundTag writeToNBT() {
        CompoundTag tag = new CompoundTag();

        ListTag enchantList = new ListTag();
        for (String id : discoveredEnchantmentIds) {
            enchantList.add(StringTag.m_129297_(id));
        }
        tag.m_128365_("discoveredEnchantments", enchantList);

        return tag;
    }

    public void readFromNBT(CompoundTag tag) {
        // If the entry is missing or has another tag type, the list is emptied rather than kept.
        if (tag.m_128425_("discoveredEnchantments", 9)) {
            ListTag enchantList = tag.m_128437_("discoveredEnchantments", 8);
            discoveredEnchantmentIds.clear();
            for (int i = 0; i < enchantList.size(); i++) {
                String idStr = enchantList.m_128778_(i);
                discoveredEnchantmentIds.add(idStr);
            }
        } else {
            discoveredEnchantmentIds.clear();
        }
    }

}
