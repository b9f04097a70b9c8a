package net.melverio.shadow_slave.aspects.innate.rune;

import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * [Eye of the Spell] — The world is not madness; it is a lattice of runes,
 * and you see the whole of it. Soul shards lying on the ground nearby
 * are made to glow.
 */
public class EyeOfTheSpellInnate extends InnateAbilityDefinition {

    /**
     * Blocks added to each side of the player's box, so the search is a cube and its corners reach
     * farther than 10.
     */
    private static final double SHARD_RADIUS = 10.0;

    public EyeOfTheSpellInnate() {
        super("eye_of_the_spell", "[Eye of the Spell]");
    }

    @Override
    public String getDescription() {
        return "The world is a lattice of runes waiting to be rewritten - " +
                "soul shards on the ground shimmer for you, and the truth behind " +
                "every enchantment's name becomes plain to see.";
    }

    @Override
    public void tick(Player player) {
        // No interval gate, so the area is scanned on every call. Shards are made to glow but
        // never unset here, so they keep glowing after the player leaves.
        if (player.m_9236_().f_46443_) return;

        AABB range = player.m_20191_().m_82400_(SHARD_RADIUS);
        for (ItemEntity itemEntity : player.m_9236_().m_45976_(ItemEntity.class, range)) {
            if (itemEntity.m_32055_().m_150930_(DawnItemRegistry.SOUL_SHARD.get())) {
                itemEntity.m_146915_(true);
            }
        }
    }
}
