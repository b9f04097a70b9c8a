package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.List;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Populates an awakened human entity with an Aspect and a rank-appropriate
 * ability, a Soul Core with matching Soul Essence and regeneration, a rolled
 * set of Attribute Traits, and a selection of Summoned Memories.
 */
public final class AwakenedHumanHelper {

    // ── Constants ──────────────────────────────────────────────────────────────

    private static final int MIN_ATTRIBUTES = 1;
    /**
     * In rollAttributes this upper bound is also capped by the size of the element's eligible
     * pool.
     */
    private static final int MAX_ATTRIBUTES = 3;

    /** Minimum and maximum Summoned Memories granted. */
    private static final int MIN_MEMORIES = 1;
    private static final int MAX_MEMORIES = 2;

    private AwakenedHumanHelper() {}

    // ── Aspect ─────────────────────────────────────────────────────────────────

    /**
     * Rolls and applies an Aspect to the given components.
     *
     * @param rankLevel       Levels to advance the rolled rank by; 0 or less keeps the base roll.
     */
    public static void grantAspect(
            LivingEntity           entity,
            AspectComponent        aspect,
            AttributeComponent  attributes,
            SoulCoreComponent      soul,
            Element               element,
            int                    rankLevel
    ) {
        // A null element or a failed roll leaves every component untouched.
        if (element == null) return;
        RandomSource random = entity.m_217043_();

        // Roll Aspect Rank
        AbstractAspectRank rolled = AspectRankRegistry.roll(element, random);
        if (rolled == null) return;
        if (rankLevel > 0) {
            AbstractAspectRank advanced = AspectRankRegistry.advance(rolled, rankLevel);
            // A failed advance falls back to the base roll instead of aborting, unlike
            // AspectEvolutionHelper.transformElement.
            if (advanced != null) rolled = advanced;
        }

        aspect.setSourceElement(element.getId());
        aspect.setAspectName(rolled.getFlavorName());
        aspect.setAspectRank(rolled);

        // Roll Ability
        AspectRankRegistry.grantRandomEligibleAbility(aspect, rolled, random);

        // Roll Attributes
        rollAttributes(entity, attributes, element);

        // Soul Core syncs to the Aspect
        if (soul != null) {
            // The soul core is optional. When it is null the aspect is still applied, and
            // saturation is never touched here.
            soul.setMaxSoulEssence(rolled.getMaxSoulEssence());
            soul.setSoulEssence(rolled.getMaxSoulEssence());
            soul.setSoulEssenceRegen(rolled.getSoulEssenceRegen());
        }
    }

    /** Convenience overload — picks a random element. */
    public static void grantRandomAspect(
            LivingEntity           entity,
            AspectComponent        aspect,
            AttributeComponent  attributes,
            SoulCoreComponent      soul,
            int                    rankLevel
    ) {
        Element[] elements = Element.values();
        // Every declared Element can be picked.
        grantAspect(entity, aspect, attributes, soul, elements[entity.m_217043_().m_188503_(elements.length)], rankLevel);
    }

    // ── Summoned Memories ──────────────────────────────────────────────────────

    /**
     * Grants 1–2 random Summoned Memory items scaled to the given rank and class.
     */
    public static void grantMemories(
            LivingEntity               entity,
            SoulCoreComponent          soul,
            AbstractNightmareCreature.CreatureRank  rank,
            AbstractNightmareCreature.CreatureClass creatureClass
    ) {
        if (soul == null) return;
        RandomSource random = entity.m_217043_();

        // With MIN 1 and MAX 2 the bound is 2, giving 1 or 2 memories.
        int memoryCount = MIN_MEMORIES + random.m_188503_(MAX_MEMORIES - MIN_MEMORIES + 1);
        for (int i = 0; i < memoryCount; i++) {
            ItemStack memory = MemoryHelper.generateRandomMemory(rank, creatureClass);
            soul.addSummonedMemory(memory);
        }
    }

    // ── Attributes ─────────────────────────────────────────────────────────────

    /**
     * Shuffles the element's eligible Attribute Traits and adds 1–3 of them
     * to the attribute component.
     */
    private static void rollAttributes(LivingEntity entity, AttributeComponent attributes, Element element) {
        RandomSource random = entity.m_217043_();
        // The registry's list is copied so the shuffle below does not reorder it.
        List<ResourceLocation> shuffled = new ArrayList<>(AttributeRegistry.getEligibleForElement(element));

        // Fisher–Yates shuffle: each j is drawn from 0..i, so every ordering of the pool is
        // possible.
        for (int i = shuffled.size() - 1; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            ResourceLocation temp = shuffled.get(i);
            shuffled.set(i, shuffled.get(j));
            shuffled.set(j, temp);
        }

        // If the pool has 2 traits and 3 are drawn, only 2 are added. An empty pool adds none.
        int count = Math.min(MIN_ATTRIBUTES + random.m_188503_(MAX_ATTRIBUTES - MIN_ATTRIBUTES + 1), shuffled.size());
        for (int i = 0; i < count; i++) {
            attributes.addAttribute(shuffled.get(i));
        }
    }

}
