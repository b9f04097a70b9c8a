// Stand-in of the host's API for this mod.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

// Enchantments live in the stack's tag as a list "Enchantments" of {id, lvl}, as in the game.
public class EnchantmentHelper {
    private static final String KEY = "Enchantments";

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return result;
        }
        // Every stack is read from "Enchantments" here, enchanted books included; the game reads a
        // book's "StoredEnchantments" instead.
        ListTag list = tag.m_128437_(KEY, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment = Enchantments.byId(entry.m_128461_("id"));
            if (enchantment != null) {
                result.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return result;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            String id = Enchantments.idOf(e.getKey());
            if (id != null && e.getValue() > 0) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("id", id);
                // The game stores the level as a short.
                entry.m_128405_("lvl", e.getValue());
                list.add(entry);
            }
        }
        if (list.isEmpty()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                tag.m_128473_(KEY);
            }
        } else {
            stack.m_41784_().m_128365_(KEY, list);
        }
    }
}
