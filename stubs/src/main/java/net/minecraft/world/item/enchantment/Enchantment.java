// Stand-in of the host's API for this mod.
package net.minecraft.world.item.enchantment;

// What an enchantment does is not modelled; a stack only carries its id and level.
public class Enchantment {
    protected Enchantment() {
    }
}
