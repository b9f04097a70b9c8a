package net.melverio.shadow_slave.registry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.melverio.shadow_slave.Config;
import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.aspects.AspectRankTier;
import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.aspects.ability.AspectAbilityKit;
import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.handlers.AspectNameHandler;
import net.minecraft.util.RandomSource;

/**
 * Factory for AbstractAspectRank objects and the registry of per-element rank tier tables.
 * Thresholds and ladder lengths are not hardcoded in the factory methods; they are pulled from the
 * tier list each element registers via {@link #registerElement(Element, List)}.
 */
public class AspectRankRegistry {

    // Per-element tier tables. Index = current rank level (0-based).
    private static final Map<Element, List<AspectRankTier>> TIERS = new HashMap<>();

    static {
        // Default elements.
        // Shadow allows up to 3 tiers.
        TIERS.put(Element.SHADOW, List.of(
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Sleeper,
                        100,
                        1.0D,
                        List.of(AttributeRegistry.CHILD_OF_SHADOWS)
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Awakened,
                        200,
                        2.0D,
                        List.of()
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Master,
                        300,
                        3.0D,
                        List.of()
                )
        ));

        // Rune allows up to 3 tiers.
        TIERS.put(Element.RUNE, List.of(
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Sleeper,
                        100,
                        1.0D,
                        List.of()
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Awakened,
                        150,
                        1.5D,
                        List.of(AttributeRegistry.MARK_OF_DIVINITY)
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Master,
                        250,
                        3.0D,
                        List.of(AttributeRegistry.MARK_OF_DIVINITY)
                )
        ));

        // Light tier table. It uses the same thresholds and multipliers as Dragon, and its Sleeper
        // tier carries RADIANT_BLESSING.
        TIERS.put(Element.LIGHT, List.of(
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Sleeper,
                        100,
                        1.0D,
                        List.of(AttributeRegistry.RADIANT_BLESSING)
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Awakened,
                        150,
                        1.5D,
                        List.of()
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Master,
                        250,
                        3.0D,
                        List.of()
                )
        ));

        // Dragon allows up to 3 tiers.
        TIERS.put(Element.DRAGON, List.of(
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Sleeper,
                        100,
                        1.0D,
                        List.of()
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Awakened,
                        150,
                        1.5D,
                        List.of()
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Master,
                        250,
                        3.0D,
                        List.of()
                )
        ));

        // Soul allows up to 3 tiers.
        TIERS.put(Element.SOUL, List.of(
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Sleeper,
                        100,
                        0.0D,
                        List.of()
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Awakened,
                        150,
                        0.0D,
                        List.of()
                ),
                new AspectRankTier(
                        AbstractAspectRank.SoulRank.Master,
                        250,
                        0.0D,
                        List.of()
                )
        ));
    }

    /** Initializes the flaw, innate ability and ability kit registries this registry draws from. */
    public static void initialize() {
        FlawRegistry.initialize();
        InnateAbilityRegistry.initialize();
        // The body is empty. The call only makes sure the class is loaded, so the built-in kits
        // are registered before any roll reads a pool.
        AspectAbilityKitRegistry.initialize();
    }

    /**
     * Registers a tier table for an element. Must be called before any
     * aspect rolls of that element can occur. Fails fast on duplicate registration.
     *
     * @param element the element ID (static or addon)
     * @param tiers ordered list where index = rank level; size determines max rank level.
     */
    public static void registerElement(Element element, List<AspectRankTier> tiers) {
        // The check runs before put, so a rejected call leaves the existing table intact. SHADOW,
        // RUNE, LIGHT, DRAGON and SOUL are filled in the static block, so registering any of them
        // here always throws.
        if (TIERS.containsKey(element)) {
            throw new IllegalStateException("Element already has a tier table registered: " + element.getId());
        }
        // The list is stored as passed, not copied. Its size sets how many levels getTier
        // resolves.
        TIERS.put(element, tiers);
    }

    private static AspectRankTier getTier(Element element, int rankLevel) {
        List<AspectRankTier> tiers = TIERS.get(element);
        // Bad input returns null instead of throwing. With three tiers, levels 0 to 2 resolve,
        // while -1 and 3 give null.
        if (tiers == null || rankLevel < 0 || rankLevel >= tiers.size()) return null;
        return tiers.get(rankLevel);
    }

    /**
     * Returns the number of tiers for an element, or 0 if the element has no registered table.
     */
    public static int getTierCount(Element element) {
        List<AspectRankTier> tiers = TIERS.get(element);
        // For example, this returns 3 for each built-in element.
        return tiers != null ? tiers.size() : 0;
    }

    /**
     * Rolls a fresh Sleeper aspect rank for the given element.
     * Selects random flaw, innate ability, and ability kit from the element's pools.
     * Picks a random flavor name from AspectNameHandler.
     */
    public static AbstractAspectRank roll(Element element, RandomSource random) {
        // The name is drawn before the flaw, innate and kit. With a seeded source, reordering
        // these calls changes every later pick.
        String flavorName = AspectNameHandler.roll(element, random);
        return rollSleeperRank(element, flavorName, random);
    }

    /**
     * Creates a Sleeper rank with an already-resolved flavor name.
     */
    public static AbstractAspectRank rollSleeperRank(Element element, String flavorName, RandomSource random) {
        AspectRankTier tier = getTier(element, 0);
        // An element with no table, or an empty one, gets no rank at all.
        if (tier == null) return null;

        // The picks run in this fixed order on one source. Any pick is null when its pool is
        // empty, and the rank is still built.
        FlawDefinition flaw = pickRandom(FlawRegistry.getPool(element), random);
        InnateAbilityDefinition innate = pickRandom(InnateAbilityRegistry.getPool(element), random);
        AspectAbilityKit kit = pickRandom(AspectAbilityKitRegistry.getPool(element), random);

        return new AbstractAspectRank(element, 0, tier, flaw, innate, kit, flavorName);
    }

    /** Advances to the rank at the given level. Returns null if that rank does not exist. */
    public static AbstractAspectRank advance(AbstractAspectRank current, int newRankLevel) {
        if (current == null) return null;
        Element element = current.getElement();
        // Any level present in the table is accepted, including levels equal to or below the
        // current one.
        AspectRankTier tier = getTier(element, newRankLevel);
        if (tier == null) return null;
        // Flaw and innate are looked up again by id instead of being taken from current. The kit
        // object and flavor name carry over as they are.
        FlawDefinition flaw = flawById(current.getFlawId());
        InnateAbilityDefinition innate = innateById(current.getInnateAbilityId());
        return new AbstractAspectRank(element, newRankLevel, tier, flaw, innate, current.getAbilityKit(), current.getFlavorName());
    }

    /**
     * Rolls which ability to grant and adds it to aspect's granted-abilities
     * set. Draws from the primary kit's eligible pool; if dual, includes secondary-source abilities.
     *
     * Dual-element pool weighting: when primary pool is empty, the secondary is used unconditionally.
     * When both pools have candidates, the secondary is used with Config.dualElementSecondaryAbilityChance
     * probability; otherwise the primary pool is used. When neither has candidates, no-op.
     *
     * @param aspect  the player's aspect (updated in-place via addAbility)
     * @param sleeper the current rank object providing the ability kit
     * @param random  randomness source
     */
    public static void grantRandomEligibleAbility(AspectComponent aspect, AbstractAspectRank sleeper, RandomSource random) {
        if (aspect == null || sleeper == null || sleeper.getAbilityKit() == null) return;

        Set<String> alreadyGranted = aspect.getManualAbilityIds();
        List<String> primaryEligible = sleeper.getAbilityKit().getEligibleAbilities(
                sleeper.getRankLevel(), aspect.getRolledAspectRank(), aspect.getEvolutionCount(), alreadyGranted);
        // This stays empty when there is no secondary element or the secondary kit id is not
        // registered. The choice below then falls back to the primary list.
        List<String> secondaryEligible = List.of();
        if (aspect.hasSecondaryElement()) {
            AspectAbilityKit secondaryKit = AspectAbilityKitRegistry.fromId(aspect.getSecondaryAbilityKitId());
            if (secondaryKit != null) {
                secondaryEligible = secondaryKit.getEligibleAbilities(
                        sleeper.getRankLevel(), aspect.getRolledAspectRank(), aspect.getEvolutionCount(), alreadyGranted);
            }
        }
        // Secondary wins when primary has nothing; otherwise roll for it by Config chance.
        List<String> pool = (!secondaryEligible.isEmpty()
                && (primaryEligible.isEmpty() || random.m_188500_() < Config.dualElementSecondaryAbilityChance))
                ? secondaryEligible : primaryEligible;
        // Because && and || short-circuit, the chance draw is consumed only when both lists are
        // non-empty. When both are empty, nothing is granted.
        if (pool.isEmpty()) return;
        // One more draw picks from the chosen list only. The other list is never consulted.
        String ability = pool.get(random.m_188503_(pool.size()));
        aspect.addAbility(ability);
    }

    /**
     * Reconstructs a rank from serialized fields. Pools are looked up by ID so the pick is
     * preserved exactly through save/load round-trips. Returns null if element or rankLevel are invalid.
     */
    public static AbstractAspectRank reconstruct(Element element, int rankLevel, String flawId, String innateId, String kitId, String flavorName) {
        // The flaw, innate and kit lookups can each fail to null without stopping reconstruction.
        // Only element and rankLevel make this return null.
        if (element == null) return null;
        AspectRankTier tier = getTier(element, rankLevel);
        if (tier == null) return null;
        FlawDefinition flaw = flawById(flawId);
        InnateAbilityDefinition innate = innateById(innateId);
        AspectAbilityKit kit = kitId != null ? AspectAbilityKitRegistry.fromId(kitId) : null;
        return new AbstractAspectRank(element, rankLevel, tier, flaw, innate, kit, flavorName);
    }

    private static FlawDefinition flawById(String id) {
        return id != null ? FlawRegistry.fromId(id) : null;
    }

    private static InnateAbilityDefinition innateById(String id) {
        return id != null ? InnateAbilityRegistry.fromId(id) : null;
    }

    private static <T> T pickRandom(List<Supplier<T>> pool, RandomSource random) {
        if (pool.isEmpty()) return null;
        // The supplier runs per pick, so each rank gets its own instance.
        return pool.get(random.m_188503_(pool.size())).get();
    }

    // Serialization: "element|rankLevel|flawId|innateId|kitId|flavorName".
    // rankTier is NOT serialized; it's recomputed from the element's tier table on load.

    public static String toId(AbstractAspectRank rank) {
        // A null rank becomes "", which fromId maps back to null.
        if (rank == null) return "";
        // Null fields are written as empty and read back as null, so null and "" cannot be told
        // apart. No field is escaped, so a '|' inside any id or name yields more than six parts
        // and fromId returns null.
        return rank.getElement().getId() + "|"
                + rank.getRankLevel() + "|"
                + orEmpty(rank.getFlawId()) + "|"
                + orEmpty(rank.getInnateAbilityId()) + "|"
                + orEmpty(rank.getAbilityKitId()) + "|"
                + orEmpty(rank.getFlavorName());
    }

    public static AbstractAspectRank fromId(String id) {
        if (id == null || id.isEmpty()) return null;
        // The -1 limit keeps trailing empty fields. For example, "x|0|||k|" splits into six parts
        // with an empty flavor name instead of collapsing to five.
        String[] parts = id.split("\\|", -1);
        if (parts.length != 6) return null;
        Element element = Element.byId(parts[0]);
        if (element == null) return null;
        int rankLevel;
        try {
            // Any int parses here. The level's range is checked later by getTier inside
            // reconstruct.
            rankLevel = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        return reconstruct(element, rankLevel, nullIfEmpty(parts[2]), nullIfEmpty(parts[3]), nullIfEmpty(parts[4]), nullIfEmpty(parts[5]));
    }

    private static String orEmpty(String s) { return s != null ? s : ""; }
    private static String nullIfEmpty(String s) { return s == null || s.isEmpty() ? null : s; }
}
