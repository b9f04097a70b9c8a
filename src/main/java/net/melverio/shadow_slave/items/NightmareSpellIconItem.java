/*
 * Plain item that only passes its properties to the base Item.
 */
package net.melverio.shadow_slave.items;

import net.minecraft.world.item.Item;

public class NightmareSpellIconItem extends Item {
    public NightmareSpellIconItem(Properties properties) {
        super(properties);
    }
}
