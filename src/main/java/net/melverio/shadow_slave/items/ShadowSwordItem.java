/*
 * Diamond-tier sword with attack bonus 3, speed modifier -2.4 and 300 passed through its item
 * properties.
 */
package net.melverio.shadow_slave.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class ShadowSwordItem extends SwordItem {

    public ShadowSwordItem() {
        super(Tiers.DIAMOND, 3, -2.4f, new Item.Properties().m_41503_(300));
    }
}
