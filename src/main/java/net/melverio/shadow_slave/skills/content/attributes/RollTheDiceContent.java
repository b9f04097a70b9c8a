/*
 * Implements a single-mode skill that randomly picks a bonus, a resistance or a vulnerability,
 * each at strength 0.30, through BonusHelper. activate rolls the category, draws one key from the
 * matching BonusRegistry collection, applies it at once, and stores the key plus a type string in
 * the entity's attribute capability. tick reads that stored pair back and calls the same
 * BonusHelper method with the same 0.30. The stored pair is therefore the only state linking the
 * two methods, and each successful roll overwrites it.
 */
package net.melverio.shadow_slave.skills.content.attributes;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.registry.BonusRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Roll the Dice: activate for a random boon or bane. Affixes a damage bonus, a resistance or a vulnerability.
 *
 * Single mode: roll_the_dice
 */
public final class RollTheDiceContent {

    private RollTheDiceContent() {}

    public static void register(Consumer<SkillNode> registrar) {
        // Cost 50 and a cooldown of 20 * 60 * 10 = 12000 ticks, which is ten minutes at 20 ticks
        // per second.
        SkillMode activate = SkillMode.builder("roll_the_dice", "roll_the_dice", new RollBehavior())
                .cost(50.0f)
                .cooldown(20 * 60 * 10)
                .masteryGain(1.0f)
                .build();

        registrar.accept(SkillNode.builder("roll_the_dice", SkillNodeType.TECHNIQUE)
                .icon(new ResourceLocation("dots", "textures/gui/skills/roll_the_dice.png"))
                .layout(260, 200)
                .mode(activate)
                .build());
    }

    private static final class RollBehavior implements SkillBehavior {
        /**
         * One Random per behavior object. register creates a new RollBehavior on each call, so
         * each registered mode draws from its own generator.
         */
        private final Random random = new Random();

        @Override
        public void activate(LivingEntity user) {
            // Only the sound and particles are limited to the server; the roll and the effect
            // below run on any side.
            if (user.m_9236_() instanceof ServerLevel level) {
                level.m_5594_(null, user.m_20183_(), SoundEvents.f_11869_, SoundSource.PLAYERS, 1.0f, 1.0f);
                level.m_8767_(ParticleTypes.f_123771_, user.m_20185_(), user.m_20186_() + 1.0, user.m_20189_(), 20, 0.4, 0.5, 0.4, 0.02);
            }

            // nextInt(3) yields 0 to 2, so the roll is 1, 2 or 3 with equal chance. All three
            // cases are handled, which is why the switch needs no default.
            int roll = random.nextInt(3) + 1; // 1, 2, or 3
            switch (roll) {
                case 1 -> applyRandomBonus(user);
                case 2 -> applyRandomResistance(user);
                case 3 -> applyRandomVulnerability(user);
            }
        }

        /**
         * Does nothing while no roll has stored a non-empty key and type. The type strings here
         * must match those written by the apply methods exactly; any other string matches no case
         * and is ignored.
         */
        @Override
        public void tick(LivingEntity user) {
            // Re-apply the stored effect every tick to keep it active
            user.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
                String key = attr.getDiceKey();
                String type = attr.getDiceKeyType();
                if (key != null && !key.isEmpty() && type != null && !type.isEmpty()) {
                    switch (type) {
                        case "Bonus" -> BonusHelper.addPlayerDamageBonus(user, key, 0.30f);
                        case "Resistance" -> BonusHelper.addResistance(user, key, 0.30f);
                        case "Vulnerability" -> BonusHelper.addVulnerability(user, key, 0.30f);
                    }
                }
            });
        }

        /**
         * If the bonus list is empty, nothing is applied and the capability is left unchanged, so
         * tick keeps reapplying whatever an earlier roll stored.
         */
        private void applyRandomBonus(LivingEntity user) {
            List<BonusRegistry.BonusEffect> bonuses = BonusRegistry.getAllBonuses();
            if (!bonuses.isEmpty()) {
                // nextInt(size) gives a uniform index from 0 to size - 1, so every listed bonus is
                // equally likely.
                BonusRegistry.BonusEffect chosen = bonuses.get(random.nextInt(bonuses.size()));
                // Applying here makes the bonus take effect immediately; the capability write that
                // follows is what lets tick keep it up afterwards.
                BonusHelper.addPlayerDamageBonus(user, chosen.key, 0.30f);

                // Store in capability for re-application
                user.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
                    attr.setDiceKey(chosen.key);
                    attr.setDiceKeyType("Bonus");
                });
            }
        }

        /**
         * Draws a key by skipping a random number of entries in the map's key order. For example,
         * with four keys and a draw of 2, it skips two keys and returns the third.
         */
        private void applyRandomResistance(LivingEntity user) {
            Map<String, List<ResourceKey<DamageType>>> resistances = BonusRegistry.getAllResistances();
            if (!resistances.isEmpty()) {
                String chosenKey = resistances.keySet().stream()
                        .skip(random.nextInt(resistances.size()))
                        .findFirst()
                        .orElse(null);
                // Guards against an empty stream result, so only a real key is applied and stored.
                if (chosenKey != null) {
                    BonusHelper.addResistance(user, chosenKey, 0.30f);

                    // Store in capability for re-application
                    user.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
                        attr.setDiceKey(chosenKey);
                        attr.setDiceKeyType("Resistance");
                    });
                }
            }
        }

        /**
         * Works like the resistance draw, but uses the vulnerability map and stores the type
         * "Vulnerability".
         */
        private void applyRandomVulnerability(LivingEntity user) {
            Map<String, List<ResourceKey<DamageType>>> vulnerabilities = BonusRegistry.getAllVulnerabilities();
            if (!vulnerabilities.isEmpty()) {
                String chosenKey = vulnerabilities.keySet().stream()
                        .skip(random.nextInt(vulnerabilities.size()))
                        .findFirst()
                        .orElse(null);
                if (chosenKey != null) {
                    BonusHelper.addVulnerability(user, chosenKey, 0.30f);

                    // Store in capability for re-application
                    user.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
                        attr.setDiceKey(chosenKey);
                        attr.setDiceKeyType("Vulnerability");
                    });
                }
            }
        }
    }
}
