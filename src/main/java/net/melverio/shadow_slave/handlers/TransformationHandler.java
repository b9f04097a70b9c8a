/*
 * Manages changing a player into a registered entity type, and using that form's abilities. A
 * switch removes the old attribute modifiers and adds new ones built from the target type's
 * default attributes. Each change keeps the player's health at the same fraction of max, grants or
 * removes flight, and syncs full data to the owner and the form id to tracking players. Ability
 * use checks the armed ability's cooldown and Soul Essence cost before running it and starting its
 * cooldown. Event hooks resend state on login and tracking, clear the form on respawn, and tick
 * cooldowns and per-form effects.
 */
package net.melverio.shadow_slave.handlers;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.client.ClientTransformationState;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncPlayerTransformationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTransformationDataPacket;
import net.melverio.shadow_slave.registry.TransformationRegistry;
import net.melverio.shadow_slave.transformation.TransformationAbility;
import net.melverio.shadow_slave.transformation.TransformationAnimations;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "dots")
public class TransformationHandler {

    /**
     * Fixed IDs let removeAttributeModifiers find exactly the modifiers this class added, whatever
     * form added them.
     */
    private static final UUID HEALTH_MODIFIER_ID = UUID.fromString("a68bf979-8156-4470-8c0f-2f9f3c3f6a1a");
    private static final UUID SPEED_MODIFIER_ID  = UUID.fromString("c1f6f5e7-2c2e-4a9d-8f5a-3e6d2b6a2b3d");
    private static final String HEALTH_MODIFIER_NAME = "Transformation health bonus";
    private static final String SPEED_MODIFIER_NAME  = "Transformation speed bonus";

    /**
     * A null typeId clears any current form; otherwise the looked-up type must pass
     * isValidTransformation, or the player is refused with a red message and nothing changes.
     */
    public static void requestTransformation(ServerPlayer player,
                                             @Nullable ResourceLocation typeId) {
        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(transformation -> {
            if (typeId == null) {
                clearTransformation(player, transformation);
                return;
            }

            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(typeId);

            if (!TransformationRegistry.isValidTransformation(type)) {
                player.m_5661_(
                        Component.m_237113_("That can't be transformed into.")
                                .m_130940_(ChatFormatting.RED),
                        true);
                return;
            }

            setTransformation(player, transformation, type);
        });
    }

    /**
     * Returns silently when there is no capability, no form or an active cooldown; only a form
     * with no abilities, or a lack of essence, gets a message.
     */
    public static void activateAbility(ServerPlayer player) {
        AspectComponent transformation = player.getCapability(AspectComponentProvider.ASPECT)
                .resolve().orElse(null);
        if (transformation == null) return;

        EntityType<?> type = transformation.getCurrentTransformation();
        if (type == null) return;

        List<TransformationAbility> abilities = TransformationRegistry.getAbilities(type);

        if (abilities.isEmpty()) {
            player.m_5661_(
                    Component.m_237113_("This form has no special ability.")
                            .m_130940_(ChatFormatting.GRAY),
                    true);
            return;
        }

        // The stored index is capped at the last ability, so an index of 3 with two abilities
        // picks index 1; the cooldown is read and written under that capped index.
        int index = Math.min(transformation.getArmedAbilityIndex(), abilities.size() - 1);
        TransformationAbility ability = abilities.get(index);

        if (transformation.getAbilityCooldown(index) > 0) return;

        // A cost of zero or less skips the soul check entirely. Essence is drained before the
        // ability runs, and a cost of 10 with 9.5 essence is refused.
        double cost = ability.getSoulCost();
        if (cost > 0) {
            SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                    .resolve().orElse(null);
            if (soul == null || soul.getSoulEssence() < cost) {
                player.m_5661_(
                        Component.m_237113_("Not enough Soul Essence.").m_130940_(ChatFormatting.RED), true);
                return;
            }
            soul.drainSoulEssence(cost);
        }

        // Play swing animation
        TransformationAnimations.playSwing(player);

        ability.activate(player);

        // The cooldown starts after activation, and the sync that follows sends the client the new
        // cooldown.
        transformation.setAbilityCooldown(index, ability.getCooldownTicks());

        DawnNetwork.sendToPlayer(
                new S2CSyncTransformationDataPacket(transformation), player);
    }

    private static void setTransformation(ServerPlayer player,
                                          AspectComponent transformation,
                                          EntityType<?> type) {

        // Strip old modifiers, keeping the current health ratio
        scaleHealthAfterMaxChange(player, () -> removeAttributeModifiers(player));

        // Order matters: the old modifiers come off before the type changes and the new ones go on
        // after, each step rescaling health. Cooldowns are cleared because their indexes belong to
        // the old form's ability list. The old form's flight goes with it unless the new one flies.
        if (TransformationRegistry.FLIGHT_CAPABLE.contains(transformation.getCurrentTransformation())
                && !TransformationRegistry.FLIGHT_CAPABLE.contains(type)) restoreFlight(player);
        transformation.setCurrentTransformation(type);
        transformation.setArmedAbilityIndex(0);
        transformation.clearAbilityCooldowns();

        scaleHealthAfterMaxChange(player, () -> applyAttributeModifiers(player, type));

        // Flight is granted only after the new type is set, so applyFlight checks the new form.
        applyFlight(player, type);
        player.m_6210_();

        // The owner gets the full component, while tracking players get only the UUID and the
        // type's registry id.
        DawnNetwork.sendToPlayer(
                new S2CSyncTransformationDataPacket(transformation), player);
        DawnNetwork.sendToTracking(
                new S2CSyncPlayerTransformationPacket(
                        player.m_20148_(),
                        EntityType.m_20613_(type)),
                player);
    }

    private static void clearTransformation(ServerPlayer player,
                                            AspectComponent transformation) {
        // Does nothing, and sends no packets, when no form is active.
        if (!transformation.isTransformed()) return;

        scaleHealthAfterMaxChange(player, () -> removeAttributeModifiers(player));

        transformation.setCurrentTransformation(null);
        transformation.setArmedAbilityIndex(0);
        transformation.clearAbilityCooldowns();

        // Unlike a switch, clearing always calls restoreFlight, whether or not the old form could
        // fly.
        restoreFlight(player);
        player.m_20095_();
        player.m_6210_();

        DawnNetwork.sendToPlayer(
                new S2CSyncTransformationDataPacket(transformation), player);
        DawnNetwork.sendToTracking(
                new S2CSyncPlayerTransformationPacket(player.m_20148_(), null), player);
    }

    /**
     * Keeps health at the same fraction of max across the change: 10 of 20 health becomes 20 when
     * max rises to 40, and 15 of 30 becomes 10 when it falls to 20. The result is clamped to 0 to
     * newMax. Health is untouched when max is unchanged, or when oldMax is zero or less, which
     * avoids dividing by zero.
     */
    private static void scaleHealthAfterMaxChange(ServerPlayer player, Runnable maxHealthChange) {
        var healthInst = player.m_21051_(Attributes.f_22276_);
        if (healthInst == null) { maxHealthChange.run(); return; }

        double oldMax = healthInst.m_22135_();
        double oldHealth = player.m_21223_();

        maxHealthChange.run();

        double newMax = healthInst.m_22135_();
        if (newMax == oldMax || oldMax <= 0) return;

        float ratio = (float) (oldHealth / oldMax);
        player.m_21153_((float) Math.max(0, Math.min(newMax, ratio * newMax)));
    }

    private static void applyAttributeModifiers(ServerPlayer player, EntityType<?> type) {
        // DefaultAttributes only has specific entity types registered;
        // hasSupplier returns false for any that aren't.
        EntityType<? extends LivingEntity> livingType = (EntityType<? extends LivingEntity>) type;
        if (!DefaultAttributes.m_22301_(livingType)) return;
        AttributeSupplier supplier = DefaultAttributes.m_22297_(livingType);

        // Health becomes an ADDITION of the type's default max health minus 20.0: a default of 30
        // adds 10, one of 8 subtracts 12, and one of 20 adds no modifier.
        AttributeInstance healthInst = player.m_21051_(Attributes.f_22276_);
        if (healthInst != null && supplier.m_22258_(Attributes.f_22276_)) {
            double delta = supplier.m_22245_(Attributes.f_22276_) - 20.0;
            if (delta != 0) {
                healthInst.m_22118_(new AttributeModifier(
                        HEALTH_MODIFIER_ID, HEALTH_MODIFIER_NAME, delta,
                        AttributeModifier.Operation.ADDITION));
            }
        }

        AttributeInstance speedInst = player.m_21051_(Attributes.f_22279_);
        if (speedInst != null && supplier.m_22258_(Attributes.f_22279_)) {
            // Speed is the type's default divided by 0.25, clamped to 0.6 to 1.8, and applied as
            // MULTIPLY_TOTAL of the ratio minus 1. A default of 0.3 gives 1.2, a modifier of 0.2;
            // 0.1 gives 0.4, clamped to 0.6, a modifier of -0.4; 0.25 adds none.
            double ratio = supplier.m_22245_(Attributes.f_22279_) / 0.25;
            ratio = Math.max(0.6, Math.min(ratio, 1.8));
            double multiplyTotalValue = ratio - 1.0;
            if (multiplyTotalValue != 0.0) {
                speedInst.m_22118_(new AttributeModifier(
                        SPEED_MODIFIER_ID, SPEED_MODIFIER_NAME, multiplyTotalValue,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    @Nullable
    public static EntityType<?> getTransformationType(Player player) {
        // When this level check holds, a type recorded in ClientTransformationState wins;
        // otherwise, or when nothing is recorded, the capability is read.
        if (player.m_9236_().m_5776_()) {
            EntityType<?> tracked = ClientTransformationState.get(player.m_20148_());
            if (tracked != null) return tracked;
        }
        var capability = player.getCapability(AspectComponentProvider.ASPECT).resolve();
        return capability.map(AspectComponent::getCurrentTransformation).orElse(null);
    }

    @Nullable
    public static Float getTransformationEyeHeight(Player player) {
        EntityType<?> type = getTransformationType(player);
        if (type == null) return null;
        float height = type.m_20679_();
        // Eye height is 85% of the type's height, so a height of 2.0 gives 1.7; a height of zero
        // or less gives null.
        return height > 0 ? height * 0.85f : null;
    }

    @Nullable
    public static EntityDimensions getTransformationDimensions(Player player) {
        EntityType<?> type = getTransformationType(player);
        return type != null ? type.m_20680_() : null;
    }


    /**
     * Removes only the two modifiers under this class's IDs and leaves any others on those
     * attributes.
     */
    private static void removeAttributeModifiers(ServerPlayer player) {
        var healthInst = player.m_21051_(Attributes.f_22276_);
        if (healthInst != null) healthInst.m_22120_(HEALTH_MODIFIER_ID);
        var speedInst = player.m_21051_(Attributes.f_22279_);
        if (speedInst != null) speedInst.m_22120_(SPEED_MODIFIER_ID);
    }

    private static void applyFlight(ServerPlayer player, EntityType<?> type) {
        if (!TransformationRegistry.FLIGHT_CAPABLE.contains(type)) return;
        if (player.m_150110_().f_35937_) return; // creative owns its own flight
        // Allow flight and sync the abilities to the client
        player.m_150110_().f_35936_ = true;
        player.m_6885_();
    }

    /**
     * Does nothing under the same flag that applyFlight leaves alone. It clears both ability flags
     * and syncs only when neither m_7500_ nor m_5833_ holds.
     */
    private static void restoreFlight(ServerPlayer player) {
        if (player.m_150110_().f_35937_) return;
        if (!player.m_7500_() && !player.m_5833_()) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
    }

    /**
     * Reads only the capability and never ClientTransformationState; it gives false when the
     * capability is absent.
     */
    public static boolean hasWallClimbTransformation(Player player) {
        return player.getCapability(AspectComponentProvider.ASPECT)
                .map(capability -> {
                    EntityType<?> current = capability.getCurrentTransformation();
                    return current != null && TransformationRegistry.WALL_CLIMB.contains(current);
                }).orElse(false);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // On login, the owner receives full data and tracking players receive the form id, or null
        // when untransformed.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.getCapability(AspectComponentProvider.ASPECT).ifPresent((capability) -> {
            DawnNetwork.sendToPlayer(new S2CSyncTransformationDataPacket(capability), player);
            ResourceLocation id = capability.isTransformed()
                    ? EntityType.m_20613_(capability.getCurrentTransformation())
                    : null;
            DawnNetwork.sendToTracking(
                    new S2CSyncPlayerTransformationPacket(player.m_20148_(), id), player);
        });
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.getCapability(AspectComponentProvider.ASPECT).ifPresent((capability) -> {
            // A respawn always ends any form, removing its modifiers and flight and syncing the
            // change.
            if (capability.isTransformed()) clearTransformation(player, capability);
        });
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Runs only when one player starts tracking another, and sends that observer just the
        // target's form.
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer observer)) return;
        target.getCapability(AspectComponentProvider.ASPECT).ifPresent((capability) -> {
            ResourceLocation id = capability.isTransformed()
                    ? EntityType.m_20613_(capability.getCurrentTransformation())
                    : null;
            DawnNetwork.sendToPlayer(
                    new S2CSyncPlayerTransformationPacket(target.m_20148_(), id), observer);
        });
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(transformation -> {
            // Cooldowns tick for every player with the capability, even an untransformed one,
            // because this runs before the null check.
            transformation.tickAbilityCooldowns();

            EntityType<?> type = transformation.getCurrentTransformation();
            if (type == null) return;

            // Runs each tick while the form lasts, so the m_20095_ call repeats whenever m_20094_
            // is positive.
            if (TransformationRegistry.FIRE_IMMUNE.contains(type)
                    && player.m_20094_() > 0) {
                player.m_20095_();
            }

            // Each tick, m_20146_ is raised back to m_6062_ whenever it falls below it.
            if (TransformationRegistry.AQUATIC_BREATHING.contains(type)
                    && player.m_20146_() < player.m_6062_()) {
                player.m_20301_(player.m_6062_());
            }
        });
    }
}
