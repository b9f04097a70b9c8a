/*
 * Represents one rank of an Aspect element, bundling its tier, flaw, innate ability and ability
 * kit. Its tick and event hooks forward to whichever of the flaw and innate ability are present,
 * since either may be null. Its getters expose tier data and display text. applyDefaultAttributes
 * copies the tier's default attribute ids into the player's attribute capability.
 */
package net.melverio.shadow_slave.aspects;

import java.util.List;

import net.melverio.shadow_slave.aspects.ability.AspectAbilityKit;
import net.melverio.shadow_slave.aspects.flaw.FlawDefinition;
import net.melverio.shadow_slave.aspects.innate.InnateAbilityDefinition;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * One rank within an Aspect Element's evolution path: its tier, flaw, innate
 * ability and ability kit.
 */
public class AbstractAspectRank {

    /**
     * The progression ladder of soul ranks; a rank's SoulRank comes from its tier, not from
     * rankLevel.
     */
    public enum SoulRank {
        Aspirant, Sleeper, Awakened, Master,
        Saint, Sovereign, Spirit, God
    }

    /**
     * Seven values, indexed 0 to 6 by rankLevel in getAspectRank.
     */
    public enum AspectRank {
        DORMANT, AWAKENED, ASCENDED, TRANSCENDENT,
        SUPREME, SACRED, DIVINE
    }

    private final Element element;
    private final int rankLevel;
    private final AspectRankTier tier;
    private final FlawDefinition flaw;
    private final InnateAbilityDefinition innateAbility;
    private final AspectAbilityKit abilityKit;
    private final String flavorName;

    public AbstractAspectRank(
            Element element,
            int rankLevel,
            AspectRankTier tier,
            FlawDefinition flaw,
            InnateAbilityDefinition innateAbility,
            AspectAbilityKit abilityKit,
            String flavorName
    ) {
        this.element = element;
        this.rankLevel = rankLevel;
        this.tier = tier;
        this.flaw = flaw;
        this.innateAbility = innateAbility;
        this.abilityKit = abilityKit;
        // When flavorName is null it falls back to the element's display name, so element must be
        // non-null in that case.
        this.flavorName = flavorName != null ? flavorName : element.getAspectDisplayName();
    }

    /**
     * Runs the innate ability before the flaw each tick, and skips either one if it is absent.
     */
    public void tick(Player player) {
        if (innateAbility != null) innateAbility.tick(player);
        if (flaw != null) flaw.tick(player);
    }

    public void onAbilityActivated(Player player) {
        if (flaw != null) flaw.onAbilityActivated(player);
    }

    public void onAttack(Player attacker, LivingEntity target) {
        if (innateAbility != null) innateAbility.onAttack(attacker, target);
    }

    public Element getElement() { return element; }
    public int getRankLevel() { return rankLevel; }
    /**
     * Reads from tier, so tier must be non-null for this getter and the essence and attribute
     * getters below.
     */
    public SoulRank getSoulRank() { return tier.getSoulRank(); }

    /**
     * Caps the index at the last value, so rankLevel 2 gives ASCENDED while rankLevel 6 and
     * rankLevel 10 both give DIVINE.
     */
    public AspectRank getAspectRank() {
        AspectRank[] values = AspectRank.values();
        return values[Math.min(rankLevel, values.length - 1)];
    }

    public String getName() { return element.getAspectDisplayName(); }
    public String getFlavorName() { return flavorName; }
    /**
     * The display getters return "" when the part is missing, while the id getters return null, so
     * callers must check for the matching case.
     */
    public String getFlaw() { return flaw != null ? flaw.getDisplayLabel() : ""; }
    public String getInnateAbility() { return innateAbility != null ? innateAbility.getDisplayLabel() : ""; }
    public String getFlawId() { return flaw != null ? flaw.getId() : null; }
    public String getInnateAbilityId() { return innateAbility != null ? innateAbility.getId() : null; }
    public String getFlawDescription() { return flaw != null ? flaw.getDescription() : ""; }
    public String getInnateAbilityDescription() { return innateAbility != null ? innateAbility.getDescription() : ""; }
    public AspectAbilityKit getAbilityKit() { return abilityKit; }
    public String getAbilityKitId() { return abilityKit != null ? abilityKit.getId() : null; }
    public double getMaxSoulEssence() { return tier.getMaxSoulEssence(); }
    public double getSoulEssenceRegen() { return tier.getSoulEssenceRegen(); }
    public List<ResourceLocation> getDefaultAttributes() { return tier.getDefaultAttributes(); }

    /**
     * Does nothing when the player lacks the attribute capability, and adds only the ids the
     * player does not already have, so repeated calls leave existing attributes alone.
     */
    public void applyDefaultAttributes(Player player) {
        AttributeComponent comp = player.getCapability(AttributeComponentProvider.ATTRIBUTE).orElse(null);
        if (comp == null) return;
        for (ResourceLocation attrId : getDefaultAttributes()) {
            if (!comp.hasAttribute(attrId)) {
                comp.addAttribute(attrId);
            }
        }
    }
}
