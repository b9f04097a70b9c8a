package net.melverio.shadow_slave.helpers;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Applies and removes attribute modifiers for Ascension.
 *
 * Each Ascension tier grants fixed bonuses to Speed, Attack Damage, Max Health,
 * and Armor. Soul Saturation adds a fraction of one extra tier on top.
 *
 * All modifiers use fixed UUIDs. When the tier changes the previous modifier is
 * removed before the new one is applied.
 */
public final class AscensionStatHelper {

    private AscensionStatHelper() {}

    // ── Fixed UUIDs (one per affected stat) ───────────────────────────────────

    private static final UUID SPEED_MOD  = UUID.nameUUIDFromBytes(
            "shadow_slave:ascension/speed" .getBytes(StandardCharsets.UTF_8));
    /**
     * Name-based UUIDs are the same on every run, so a modifier saved earlier is found and
     * replaced rather than stacked. Each string must stay unique and unchanged.
     */
    private static final UUID DAMAGE_MOD = UUID.nameUUIDFromBytes(
            "shadow_slave:ascension/damage".getBytes(StandardCharsets.UTF_8));
    private static final UUID HEALTH_MOD = UUID.nameUUIDFromBytes(
            "shadow_slave:ascension/health".getBytes(StandardCharsets.UTF_8));
    private static final UUID ARMOR_MOD  = UUID.nameUUIDFromBytes(
            "shadow_slave:ascension/armor" .getBytes(StandardCharsets.UTF_8));

    // ── Per-tier bonuses ───────────────────────────────────────────────────────

    private static final double SPEED_PER_TIER  = 0.03;  // +3% movement speed  (multiply_total)
    private static final double DAMAGE_PER_TIER = 0.05;  // +5% attack damage   (multiply_total)
    private static final double HEALTH_PER_TIER = 2.0;   // +1 heart per tier   (addition, flat)
    private static final double ARMOR_PER_TIER  = 1.0;   // +1 armor point      (addition, flat)

    /** Maximum additional tier-fraction earned from a fully saturated Soul Core. */
    private static final double SATURATION_TIER_FRACTION = 0.3;

    // ── Public API ─────────────────────────────────────────────────────────────

    /**
     * Re-applies (or removes) ascension stat modifiers to {@code player} based on
     * their current Aspect Rank and Soul Saturation level.
     *
     * <p>A null rank results in modifier removal — effectively no bonus.
     *
     * <p>Contribution formula:
     * <pre>
     *   tier             = rankLevel + 1          (null rank = 0 → no bonus)
     *   saturationBonus  = clamp(soulSaturationFraction, 0, 1) * 0.3    (only when tier > 0)
     *   multiplier       = tier + saturationBonus
     * </pre>
     *
     * @param player               the player to update
     * @param rank                 current rank (null → no Ascension contribution)
     * @param soulSaturationFraction saturation ÷ maxSaturation, clamped to 0.0–1.0
     */
    public static void apply(Player player, AbstractAspectRank rank, double soulSaturationFraction) {
        if (player.m_9236_().f_46443_) return; // server-only — server-authoritative modifiers

        // null rank → tier 0, which removes the modifiers
        int tier = (rank != null) ? rank.getRankLevel() + 1 : 0;

        // Saturation only adds to a real tier, so a player with no rank gets nothing even when
        // fully saturated.
        double saturationBonus = tier > 0
                ? clamp01(soulSaturationFraction) * SATURATION_TIER_FRACTION
                : 0.0;
        // Example: rank level 2 at half saturation gives 3 + 0.15 = 3.15. That is +9.45% speed,
        // +15.75% damage, +6.3 health and +3.15 armor.
        double effectiveTier   = tier + saturationBonus;

        replace(player, Attributes.f_22279_, SPEED_MOD,  "Ascension Speed",  effectiveTier * SPEED_PER_TIER,  AttributeModifier.Operation.MULTIPLY_TOTAL);
        replace(player, Attributes.f_22281_, DAMAGE_MOD, "Ascension Attack Damage", effectiveTier * DAMAGE_PER_TIER, AttributeModifier.Operation.MULTIPLY_TOTAL);
        replace(player, Attributes.f_22276_, HEALTH_MOD, "Ascension Health", effectiveTier * HEALTH_PER_TIER, AttributeModifier.Operation.ADDITION);
        replace(player, Attributes.f_22284_, ARMOR_MOD,  "Ascension Armor",        effectiveTier * ARMOR_PER_TIER,  AttributeModifier.Operation.ADDITION);
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    // ── Internal ───────────────────────────────────────────────────────────────

    private static void replace(LivingEntity entity, Attribute attribute, UUID modId,
                                   String name, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.m_21051_(attribute);
        // An entity without this attribute is skipped without error.
        if (instance == null) return;

        AttributeModifier existing = instance.m_22111_(modId);
        if (existing != null) {
            // Exact equality check, so calling again with the same rank and saturation changes
            // nothing.
            if (existing.m_22218_() == amount) return; // unchanged — skip
            instance.m_22120_(modId); // remove stale value before replacing
        }

        // This check must follow the removal. It is how tier 0 strips the bonus and leaves no
        // modifier behind.
        if (amount != 0.0) instance.m_22125_(new AttributeModifier(modId, name, amount, operation));

        // If this is a health change, clamp the current HP to
        // the new max so the player does not go over cap.
        if (attribute == Attributes.f_22276_) {
            // This runs after the modifier is added or removed. It can only lower current health
            // to the new max, never heal.
            entity.m_21153_(Math.min(entity.m_21223_(), (float) instance.m_22135_()));
        }
    }
}
