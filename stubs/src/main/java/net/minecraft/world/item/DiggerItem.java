// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class DiggerItem extends TieredItem {
    // Which blocks the tool mines faster is not modelled: the stand-in has no block breaking.
    public DiggerItem(float attackDamageModifier, float attackSpeedModifier, Tier tier, TagKey<Block> blocks,
                      Properties properties) {
        super(tier, properties);
    }
}
