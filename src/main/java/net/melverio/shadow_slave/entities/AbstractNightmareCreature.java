/*
 * Base for hostile creatures that carry a fixed class and rank, a list of attribute ids, and a mob
 * type, all passed in by the subclass constructor. Attribute ids are resolved into
 * creatureAttributes only when applyAttributes is called. On death, the class sets how many soul
 * shards drop and the rank sets what rank they carry. Subclasses may also add extra
 * percentage-chance drops, which looting improves.
 */
package net.melverio.shadow_slave.entities;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.items.SoulShardItem;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractNightmareCreature extends Monster {

    /**
     * Rank and class are fixed at construction, and only their enum ordinals drive the death loot
     * below.
     */
    protected final CreatureRank rank;
    protected final CreatureClass creatureClass;
    protected final List<ResourceLocation> defaultAttributes;
    /**
     * Filled only by applyAttributes, and starts empty until then. The getter returns this live
     * list rather than a copy.
     */
    protected final List<AbstractAttribute> creatureAttributes = new ArrayList<>();
    protected final MobType mobType;

    public AbstractNightmareCreature(
        EntityType<? extends Monster> entityType,
        Level level,
        CreatureRank rank,
        CreatureClass creatureClass,
        List<ResourceLocation> defaultAttributes,
        MobType mobType
    ) {
        super(entityType, level);
        this.rank = rank;
        this.creatureClass = creatureClass;
        // A null list becomes an empty list, so applyAttributes can loop over it without a null
        // check.
        this.defaultAttributes = defaultAttributes != null ? defaultAttributes : new ArrayList<>();
        this.mobType = mobType;
    }

    public CreatureRank getRank() { return rank; }
    public CreatureClass getCreatureClass() { return creatureClass; }
    public List<ResourceLocation> getDefaultAttributes() { return defaultAttributes; }
    public List<AbstractAttribute> getCreatureAttributes() { return creatureAttributes; }

    /**
     * Resolves each id through the registry and skips ids it cannot resolve. The contains check
     * stops duplicates, so calling this more than once adds nothing new.
     */
    public void applyAttributes() {
        for (ResourceLocation attrId : defaultAttributes) {
            AbstractAttribute attribute = AttributeRegistry.get(attrId);
            if (attribute != null && !creatureAttributes.contains(attribute)) {
                creatureAttributes.add(attribute);
            }
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
    }

    /**
     * Empty by default. Subclasses override this to add drops, with each chance given in percent
     * (for example 10.0 means 10%).
     */
    protected List<Drop> getAdditionalDrops() {
        return List.of();
    }

    @Override
    protected void m_7472_(DamageSource source, int lootingLevel, boolean recentlyHit) {
        super.m_7472_(source, lootingLevel, recentlyHit);

        // one soul shard per creature class tier, ranked after the creature's rank
        int soulShardCount = this.creatureClass.ordinal() + 1;
        for (int i = 0; i < soulShardCount; i++) {
            ItemStack shard = new ItemStack(DawnItemRegistry.SOUL_SHARD.get());
            if (shard.m_41720_() instanceof SoulShardItem shardItem) {
                // The creature rank's ordinal indexes AspectRank.values(), so AspectRank must have
                // an entry at every CreatureRank position. For example, FALLEN (ordinal 2) becomes
                // AspectRank.values()[2].
                shardItem.setRank(shard, AbstractAspectRank.AspectRank.values()[this.rank.ordinal()]);
            }
            this.m_19983_(shard);
        }

        // roll any additional creature specific drops
        for (Drop drop : getAdditionalDrops()) {
            // Each looting level adds 0.02, which is scaled by 100 below into 2 percentage points.
            double bonusChance = 0.02 * lootingLevel;
            // A roll from 0 to 100 is compared with chance plus looting bonus. For example, a
            // chance of 10 with looting 3 needs a roll under 16, about a 16% chance.
            if (this.f_19796_.m_188500_() * 100 < (drop.getChance() + bonusChance * 100)) {
                this.m_19983_(drop.getItemStack());
            }
        }
    }

    // ==================== Entity Attribute Hooks ====================

    public static AttributeSupplier.Builder createBaseAttributes() {
        // Gives subclasses starting values for health 20, speed 0.25, attack 4 and follow range
        // 32, which they can extend or override.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    public MobType m_6336_() {
        return this.mobType;
    }

    // ==================== Enums ====================

    public enum CreatureClass {
        /**
         * Order matters: the ordinal sets the number of soul shards dropped, so adding a value in
         * the middle changes the drop counts.
         */
        BEAST, MONSTER, DEMON, DEVIL,
        TYRANT, TERROR, TITAN
    }

    /**
     * Order matters: the ordinal indexes AspectRank, so reordering these values changes the rank
     * given to the dropped shards.
     */
    public enum CreatureRank {
        DORMANT, AWAKENED, FALLEN,
        CORRUPTED, GREAT, CURSED, UNHOLY
    }

    /**
     * This is a non-static inner class, so each Drop needs an enclosing creature instance to be
     * created. It holds its ItemStack as given.
     */
    public class Drop {
        private final ItemStack itemStack;
        private final double chance;

        public Drop(ItemStack item, double chance) {
            this.itemStack = item;
            this.chance = chance;
        }

        public ItemStack getItemStack() {
            return itemStack;
        }

        public double getChance() {
            return chance;
        }
    }
}
