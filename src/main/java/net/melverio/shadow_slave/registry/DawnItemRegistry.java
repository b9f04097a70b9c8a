/*
 * Registers the mod's items in the "dots" namespace: memory items, a sword, a soul shard, a spell
 * icon, four armor pieces and a fifth armor-based entry. Each entry is a supplier, so no item is
 * built until register() attaches the register to the event bus and the registry event fires; a
 * RegistryObject read before then has nothing to return.
 */
package net.melverio.shadow_slave.registry;

import net.melverio.shadow_slave.items.NightmareSpellIconItem;
import net.melverio.shadow_slave.items.ShadowSwordItem;
import net.melverio.shadow_slave.items.SoulShardItem;
import net.melverio.shadow_slave.memories.armors.PuppeteersShroudMemory;
import net.melverio.shadow_slave.memories.charms.BloodBlossomMemory;
import net.melverio.shadow_slave.memories.garments.NightmareMantleMemory;
import net.melverio.shadow_slave.memories.materials.MemoryArmorMaterials;
import net.melverio.shadow_slave.memories.tools.CrownOfTwilightMemory;
import net.melverio.shadow_slave.memories.tools.MirrorOfTruthMemory;
import net.melverio.shadow_slave.memories.tools.WeaversMaskMemory;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.memories.weapons.MidnightShardMemory;
import net.melverio.shadow_slave.memories.weapons.SinOfSolaceMemory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnItemRegistry {
    /**
     * Shared by every entry in this class; the first argument of each ITEMS.register call becomes
     * the item id.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "dots");

    /* ----- Registry Items --------- */
    public static final RegistryObject<Item> NIGHTMARE_MANTLE =
            ITEMS.register("nightmare_mantle",
                    NightmareMantleMemory::new);

    /**
     * The constructor reference serves as the supplier, so BloodBlossomMemory, like the other
     * classes registered this way, needs a constructor that takes no arguments.
     */
    public static final RegistryObject<Item> BLOOD_BLOSSOM =
            ITEMS.register("blood_blossom",
                    BloodBlossomMemory::new);

    public static final RegistryObject<Item> CROWN_OF_TWILIGHT =
            ITEMS.register("crown_of_twilight",
                    CrownOfTwilightMemory::new);

    public static final RegistryObject<Item> WEAVERS_MASK =
            ITEMS.register("weavers_mask",
                    WeaversMaskMemory::new);

    public static final RegistryObject<Item> MIRROR_OF_TRUTH =
            ITEMS.register("mirror_of_truth",
                    MirrorOfTruthMemory::new);

    public static final RegistryObject<Item> MIDNIGHT_SHARD =
            ITEMS.register("midnight_shard",
                    MidnightShardMemory::new);

    public static final RegistryObject<Item> SIN_OF_SOLACE =
            ITEMS.register("sin_of_solace",
                    SinOfSolaceMemory::new);

    /**
     * Declared as RegistryObject<Item>, so callers get a plain Item and must cast it to reach
     * ShadowSwordItem methods.
     */
    public static final RegistryObject<Item> SHADOW_SWORD =
            ITEMS.register("shadow_sword",
                    ShadowSwordItem::new);

    /**
     * The four pieces share one armor material and differ only in slot type and id; each one gets
     * fresh Item.Properties with m_41487_(1) applied.
     */
    public static final RegistryObject<Item> PUPPETEERS_SHROUD_HELMET = ITEMS.register("puppeteers_shroud_helmet",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PUPPETEERS_SHROUD_CHESTPLATE = ITEMS.register("puppeteers_shroud_chestplate",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PUPPETEERS_SHROUD_LEGGINGS = ITEMS.register("puppeteers_shroud_leggings",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PUPPETEERS_SHROUD_BOOTS = ITEMS.register("puppeteers_shroud_boots",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));
    /**
     * Built with the same arguments as the helmet above but registered under its own id, so it is
     * a distinct item. Its declared type is AbstractArmorMemory, which requires
     * PuppeteersShroudMemory to extend that class.
     */
    public static final RegistryObject<AbstractArmorMemory> PUPPETEERS_SHROUD_MEMORY = ITEMS.register("puppeteers_shroud_memory",
            () -> new PuppeteersShroudMemory(MemoryArmorMaterials.PUPPETEERS_SHROUD, ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));



    public static final RegistryObject<Item> SOUL_SHARD =
            ITEMS.register("soul_shard",
                    SoulShardItem::new);

    /**
     * Unlike the constructor-reference entries, this one builds its properties here, chaining
     * m_41487_(1) and m_41503_(1) before passing them to the icon item.
     */
    public static final RegistryObject<Item> NIGHTMARE_SPELL_ICON =
            ITEMS.register("nightmare_spell_icon",
                    () -> new NightmareSpellIconItem(
                            new Item.Properties()
                                    .m_41487_(1)
                                    .m_41503_(1)
                    ));

    /**
     * Must be called with the mod event bus during setup, or none of these items reach the game
     * registry.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }

}
