package net.melverio.shadow_slave.memories.materials;

import net.melverio.shadow_slave.ShadowSlave;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Armour materials of the memory armour sets. A memory's strength lies in its enchantments, so
 * the plating itself keeps plain values (iron's defence, one durability for every piece).
 */
public enum MemoryArmorMaterials implements ArmorMaterial {
    PUPPETEERS_SHROUD("puppeteers_shroud", 240, 2, 5, 6, 2);

    // Built by location, so no vanilla sound field needs to be looked up.
    private static final SoundEvent EQUIP_SOUND =
            SoundEvent.m_262824_(new ResourceLocation("item.armor.equip_generic"));

    private final String name;
    // Must stay above zero: Enhanced Durability and the dismissal's wear averaging read the
    // stack's maximum damage, and a piece without one counts as undamageable.
    private final int durability;
    private final int helmetDefense;
    private final int leggingsDefense;
    private final int chestplateDefense;
    private final int bootsDefense;

    MemoryArmorMaterials(String name, int durability, int helmetDefense, int leggingsDefense,
                         int chestplateDefense, int bootsDefense) {
        this.name = name;
        this.durability = durability;
        this.helmetDefense = helmetDefense;
        this.leggingsDefense = leggingsDefense;
        this.chestplateDefense = chestplateDefense;
        this.bootsDefense = bootsDefense;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return durability;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return switch (type) {
            case HELMET -> helmetDefense;
            case CHESTPLATE -> chestplateDefense;
            case LEGGINGS -> leggingsDefense;
            case BOOTS -> bootsDefense;
        };
    }

    // Memories carry the mod's own enchantments, so the enchanting table gets nothing to work with.
    @Override
    public int m_6646_() {
        return 0;
    }

    @Override
    public SoundEvent m_7344_() {
        return EQUIP_SOUND;
    }

    // Memories mend through their own enchantments (Enduring), not with a material at the anvil.
    @Override
    public Ingredient m_6230_() {
        return Ingredient.f_43901_;
    }

    @Override
    public String m_6082_() {
        return ShadowSlave.MODID + ":" + name;
    }

    @Override
    public float m_6651_() {
        return 0.0f;
    }

    @Override
    public float m_6649_() {
        return 0.0f;
    }
}
