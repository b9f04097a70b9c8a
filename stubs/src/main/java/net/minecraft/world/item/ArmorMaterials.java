// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

// The vanilla materials behind the armour items in Items: durability and defence are kept,
// since memory armour reads a piece's maximum damage.
public enum ArmorMaterials implements ArmorMaterial {
    LEATHER("leather", 5, new int[] {1, 3, 2, 1}, 15, 0.0f, 0.0f),
    IRON("iron", 15, new int[] {2, 6, 5, 2}, 9, 0.0f, 0.0f),
    DIAMOND("diamond", 33, new int[] {3, 8, 6, 3}, 10, 2.0f, 0.0f),
    NETHERITE("netherite", 37, new int[] {3, 8, 6, 3}, 15, 3.0f, 0.1f);

    // Durability per durability multiplier, in ArmorItem.Type order.
    private static final int[] BASE_DURABILITY = {11, 16, 15, 13};

    private final String name;
    private final int durabilityMultiplier;
    private final int[] defense;
    private final int enchantmentValue;
    private final float toughness;
    private final float knockbackResistance;
    private final SoundEvent equipSound;

    ArmorMaterials(String name, int durabilityMultiplier, int[] defense, int enchantmentValue,
                   float toughness, float knockbackResistance) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = defense;
        this.enchantmentValue = enchantmentValue;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.equipSound = SoundEvent.m_262824_(new ResourceLocation("item.armor.equip_" + name));
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return BASE_DURABILITY[type.ordinal()] * durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return defense[type.ordinal()];
    }

    @Override
    public int m_6646_() {
        return enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return equipSound;
    }

    // Repairing at the anvil is not modelled.
    @Override
    public Ingredient m_6230_() {
        return Ingredient.f_43901_;
    }

    @Override
    public String m_6082_() {
        return name;
    }

    @Override
    public float m_6651_() {
        return toughness;
    }

    @Override
    public float m_6649_() {
        return knockbackResistance;
    }
}
