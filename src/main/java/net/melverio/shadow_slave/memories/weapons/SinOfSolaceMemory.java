package net.melverio.shadow_slave.memories.weapons;

import java.util.List;

import net.melverio.shadow_slave.memories.types.AbstractWeaponMemory;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

/*
 * Weapon memory for the Awakened rank cursed sword. Its Cursed enchantment is what raises the
 * wielder's madness and conjures the Cursed Wraith named after the blade.
 */

public class SinOfSolaceMemory extends AbstractWeaponMemory {

    public SinOfSolaceMemory() {
        // Sword stats match the mod's Shadow Sword: diamond tier, damage modifier 3, speed -2.4.
        super(Tiers.DIAMOND, 3, -2.4f, new Item.Properties(), "Awakened", 2, "sin_of_solace");
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        return List.of(
            EnchantmentRegistry.CURSED
        );
    }
}
