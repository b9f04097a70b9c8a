/*
 * Checks three item memories end to end. Each one is looked up by id through MemoryAPI and must be
 * registered under the "dots" namespace with that same id. Each is then given with the "/weave
 * memory give" command, and the copy that lands in the player's SoulCoreComponent memories must
 * carry exactly its one default enchantment. The four shroud armour pieces are then checked for
 * the same namespace and for a positive m_41776_ value on a fresh stack.
 */
package net.melverio.shadow_slave.memories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.api.MemoryAPI;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The Mirror of Truth, the Midnight Shard, the Sin of Solace and the Puppeteer's Shroud. */
class MemoryItemsTest {
    @Test
    void theItemMemoriesAreFoundByIdAndGivenWithTheirDefaultEnchantments() {
        Launcher launcher = Launcher.start("Rememberer");
        // Each entry pairs a memory id with the single enchantment its given stack must carry.
        // Map.of rejects duplicate ids and gives no fixed iteration order, so each case must pass
        // on its own.
        Map<String, ResourceLocation> defaults = Map.of(
                "mirror_of_truth", EnchantmentRegistry.SEARCHING_REFLECTION,
                "midnight_shard", EnchantmentRegistry.UNBROKEN,
                "sin_of_solace", EnchantmentRegistry.CURSED);
        // The soul core is read once, before the loop. Later iterations therefore search a list
        // that may already hold earlier gifts, which is why the search below matches by Item.
        SoulCoreComponent soul = launcher.getPlayer().getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);

        defaults.forEach((id, enchantment) -> {
            ItemStack looked = MemoryAPI.getMemoryStack(id);
            assertNotNull(looked, id);
            Item item = looked.m_41720_();
            assertEquals(new ResourceLocation("dots", id), ForgeRegistries.ITEMS.getKey(item));

            List<String> chat = launcher.runCommand("/weave memory give " + id);
            assertTrue(chat.contains("Gave the memory " + id + "."), chat.toString());
            // Picks the first memory whose Item is the very instance found for this id, compared
            // by identity, so memories given in earlier iterations never match. A null here fails
            // the next assertion with the id as its message.
            ItemStack given = soul.getMemories().stream().filter(stack -> stack.m_41720_() == item)
                    .findFirst().orElse(null);
            assertNotNull(given, id);
            // List.of(enchantment) demands exactly one enchantment equal to the default, not
            // merely that the default is among several.
            assertEquals(List.of(enchantment), EnchantmentHelper.getMemoryEnchantments(given), id);
        });

        for (RegistryObject<Item> piece : List.of(DawnItemRegistry.PUPPETEERS_SHROUD_HELMET,
                DawnItemRegistry.PUPPETEERS_SHROUD_CHESTPLATE, DawnItemRegistry.PUPPETEERS_SHROUD_LEGGINGS,
                DawnItemRegistry.PUPPETEERS_SHROUD_BOOTS)) {
            assertEquals("dots", ForgeRegistries.ITEMS.getKey(piece.get()).m_135827_());
            // Enhanced Durability works on the wear of the piece, so the shroud must be able to wear.
            assertTrue(new ItemStack(piece.get()).m_41776_() > 0);
        }
    }
}
