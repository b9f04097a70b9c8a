/*
 * Defines one creative-mode tab under the "dots" namespace, filled from item RegistryObjects in
 * DawnItemRegistry and DawnBlockRegistry. The icon and the item listing are passed as lambdas, so
 * no referenced item is resolved when this class loads. Those lambdas run only when the game
 * builds the tab, after registration has finished. DAWN_TAB exists only once CREATIVE_TABS has
 * been attached to the mod event bus.
 */
package net.melverio.shadow_slave.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class DawnCreativeTabRegistry {
    /**
     * The registry key passed here matches the CreativeModeTab type of this DeferredRegister.
     * CREATIVE_TABS is public so that the mod's setup code can attach it to the event bus, and
     * DAWN_TAB.get() fails until that happens.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "dots");

    /**
     * The icon lambda builds a new ItemStack from NIGHTMARE_SPELL_ICON each time it runs. That
     * item is not among the entries passed to output below, so the icon need not be one of the
     * tab's contents.
     */
    public static final RegistryObject<CreativeModeTab> DAWN_TAB = CREATIVE_TABS.register("dawn_tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(DawnItemRegistry.NIGHTMARE_SPELL_ICON.get()))
                    .m_257941_(Component.m_237113_("Dawn of the Spell"))
                    .m_257501_((params, output) -> {
                        // Every RegistryObject listed here must belong to a register attached to
                        // the bus. If one does not, its get() fails when this lambda runs.
                        output.m_246326_(DawnItemRegistry.PUPPETEERS_SHROUD_HELMET.get());
                        output.m_246326_(DawnItemRegistry.PUPPETEERS_SHROUD_CHESTPLATE.get());
                        output.m_246326_(DawnItemRegistry.PUPPETEERS_SHROUD_LEGGINGS.get());
                        output.m_246326_(DawnItemRegistry.PUPPETEERS_SHROUD_BOOTS.get());
                        output.m_246326_(DawnItemRegistry.CROWN_OF_TWILIGHT.get());
                        output.m_246326_(DawnItemRegistry.NIGHTMARE_MANTLE.get());

                        // Entries appear in the tab in the order output receives them. Moving a
                        // call here moves that item in the tab, and the blank-line groups have no
                        // effect of their own.
                        output.m_246326_(DawnItemRegistry.BLOOD_BLOSSOM.get());
                        output.m_246326_(DawnItemRegistry.MIDNIGHT_SHARD.get());
                        output.m_246326_(DawnItemRegistry.SOUL_SHARD.get());
                        output.m_246326_(DawnItemRegistry.SIN_OF_SOLACE.get());

                        output.m_246326_(DawnItemRegistry.WEAVERS_MASK.get());
                        output.m_246326_(DawnItemRegistry.MIRROR_OF_TRUTH.get());

                        // These twenty calls cover every BlockItem that DawnBlockRegistry
                        // declares. Its item-less blocks, such as SHADOW_BLOCK, cannot appear
                        // because there is no item to pass.
                        output.m_246326_(DawnBlockRegistry.CORRUPTED_LEAVES_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.BLOOD_SAND_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.BLOOD_STONE_BRICKS_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.CRACKED_BLOOD_STONE_BRICKS_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.INFECTED_BLOOD_STONE_BRICKS_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.BLOOD_CORAL_BLOCK_ITEM.get());

                        output.m_246326_(DawnBlockRegistry.GRAY_STONE_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.PALE_STONE_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.OCHRE_SAND_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.RUST_SAND_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.BLACK_BONE_BLOCK_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.CRACKED_BONE_BLOCK_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.CYAN_BONE_BLOCK_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.LIGHT_GRAY_BONE_BLOCK_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.SMOOTH_BONE_BLOCK_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.STEM_BONE_BLOCK_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.CYAN_STONE_ITEM.get());
                        // CLAY_BONE_BLOCK_ITEM comes before POWDER_BONE_BLOCK_ITEM here, although
                        // the registry declares them the other way round. The tab follows these
                        // calls, not declaration order.
                        output.m_246326_(DawnBlockRegistry.CLAY_BONE_BLOCK_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.POWDER_BONE_BLOCK_ITEM.get());
                        output.m_246326_(DawnBlockRegistry.CRIMSON_VINE_ITEM.get());
                    })
                    .m_257652_());
}
