// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla items the mod names, each a plain object of the kind the mod tests for
// (sword, axe, digger, armour). Blocks' items are plain Items here. Each is put into Forge's
// item registry as "minecraft:<name>" when this class loads.
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41834_ = register("iron_ore", new Item(new Item.Properties()));
    public static final Item f_150964_ = register("deepslate_iron_ore", new Item(new Item.Properties()));
    public static final Item f_150995_ = register("raw_iron_block", new Item(new Item.Properties()));
    public static final Item f_41913_ = register("iron_block", new Item(new Item.Properties()));
    public static final Item f_41951_ = register("wither_rose", new Item(new Item.Properties()));
    public static final Item f_42025_ = register("iron_bars", new Item(new Item.Properties()));
    public static final Item f_42054_ = register("glowstone", new Item(new Item.Properties()));
    public static final Item f_42100_ = register("enchanting_table", new Item(new Item.Properties()));
    public static final Item f_42109_ = register("target", new Item(new Item.Properties()));
    public static final Item f_42128_ = register("iron_trapdoor", new Item(new Item.Properties()));
    public static final Item f_42276_ = register("respawn_anchor", new Item(new Item.Properties()));
    public static final Item f_42341_ = register("iron_door", new Item(new Item.Properties()));
    /**
     * A plain Item with 275 uses here; in the game the turtle helmet is an ArmorItem, so armour
     * checks miss it in this stub.
     */
    public static final Item f_42354_ = register("turtle_helmet", new Item(new Item.Properties().m_41503_(275)));
    public static final Item f_42355_ = register("scute", new Item(new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4f, new Item.Properties()));
    /**
     * The game makes the shovel, pickaxe and hoe its ShovelItem, PickaxeItem and HoeItem, each
     * with its mineable block tag; here they are DiggerItems given no tag.
     */
    public static final Item f_42384_ = register("iron_shovel", new DiggerItem(1.5f, -3.0f, Tiers.IRON, null, new Item.Properties()));
    public static final Item f_42385_ = register("iron_pickaxe", new DiggerItem(1.0f, -2.8f, Tiers.IRON, null, new Item.Properties()));
    public static final Item f_42386_ = register("iron_axe", new AxeItem(Tiers.IRON, 6.0f, -3.1f, new Item.Properties()));
    public static final Item f_42387_ = register("iron_hoe", new DiggerItem(-2.0f, -1.0f, Tiers.IRON, null, new Item.Properties()));
    public static final Item f_42402_ = register("feather", new Item(new Item.Properties()));
    /**
     * The game's leather armour pieces are dyeable armour items; here they are plain ArmorItems
     * with no colour handling.
     */
    public static final Item f_42407_ = register("leather_helmet", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item f_42408_ = register("leather_chestplate", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    /**
     * Netherite items, here and the armour below, are not made fire resistant, unlike the game's.
     */
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item f_42419_ = register("netherite_scrap", new Item(new Item.Properties()));
    public static final Item f_42420_ = register("wooden_sword", new SwordItem(Tiers.WOOD, 3, -2.4f, new Item.Properties()));
    public static final Item f_42425_ = register("stone_sword", new SwordItem(Tiers.STONE, 3, -2.4f, new Item.Properties()));
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));
    public static final Item f_42462_ = register("leather_leggings", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42463_ = register("leather_boots", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item f_42468_ = register("iron_helmet", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item f_42469_ = register("iron_chestplate", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item f_42470_ = register("iron_leggings", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42471_ = register("iron_boots", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item f_42472_ = register("diamond_helmet", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item f_42473_ = register("diamond_chestplate", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item f_42474_ = register("diamond_leggings", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42475_ = register("diamond_boots", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item f_42480_ = register("netherite_helmet", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item f_42481_ = register("netherite_chestplate", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item f_42482_ = register("netherite_leggings", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42483_ = register("netherite_boots", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties()));
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()));
    public static final Item f_42518_ = register("slime_ball", new Item(new Item.Properties()));
    public static final Item f_42524_ = register("clock", new Item(new Item.Properties()));
    public static final Item f_42525_ = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item f_42532_ = register("ink_sac", new Item(new Item.Properties()));
    public static final Item f_42542_ = register("red_dye", new Item(new Item.Properties()));
    public static final Item f_42545_ = register("ender_eye", new Item(new Item.Properties()));
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item f_42585_ = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item f_42586_ = register("ghast_tear", new Item(new Item.Properties()));
    public static final Item f_42587_ = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item f_42593_ = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42648_ = register("rabbit_foot", new Item(new Item.Properties()));
    public static final Item f_42651_ = register("iron_horse_armor", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42656_ = register("name_tag", new Item(new Item.Properties()));
    public static final Item f_42683_ = register("dragon_head", new Item(new Item.Properties()));
    public static final Item f_42686_ = register("nether_star", new Item(new Item.Properties()));
    public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42695_ = register("prismarine_shard", new Item(new Item.Properties()));
    /**
     * A plain Item with 336 uses; the game's shield is a ShieldItem.
     */
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41503_(336)));
    public static final Item f_42749_ = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item f_151049_ = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item f_151050_ = register("raw_iron", new Item(new Item.Properties()));
    /**
     * Gets the default stack size here; the game's spyglass is a SpyglassItem that stacks only to
     * 1.
     */
    public static final Item f_151059_ = register("spyglass", new Item(new Item.Properties()));
    public static final Item f_151079_ = register("glow_berries", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
