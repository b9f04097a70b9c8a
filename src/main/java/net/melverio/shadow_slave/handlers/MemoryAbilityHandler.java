/*
 * Server-side gate for memory-ability requests: it finds the ability in the caster's active pool,
 * checks cooldown, cost and canActivate, and then pays, activates and starts the cooldown in that
 * order.
 */
package net.melverio.shadow_slave.handlers;

import java.util.List;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryAbilityPoolHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Validates and executes memory-ability activation requests.
 *
 * Everything that controls whether an ability runs (membership in the active
 * pool, per-ability cooldown, soul-essence affordability, and the enchantment's own
 * {@code canActivate} check) happens here.
 */
public class MemoryAbilityHandler {
    public static void handleActivationRequest(LivingEntity caster, ResourceLocation enchantmentId) {
        List<MemoryAbilityPoolHelper.PooledAbility> pool = MemoryAbilityPoolHelper.getActivePool(caster);
        MemoryAbilityPoolHelper.PooledAbility entry = MemoryAbilityPoolHelper.findById(pool, enchantmentId);
        // An ability missing from the active pool is ignored silently, as is every failed check
        // below.
        if (entry == null) return;

        AbstractEnchantment enchantment = entry.enchantment();
        ItemStack stack = entry.sourceStack();
        long now = caster.m_9236_().m_46467_();

        if (EnchantmentHelper.isAbilityOnCooldown(stack, enchantmentId, now)) return;
        if (!hasEnoughSoulEssence(caster, enchantment.getSoulEssenceCost())) return;
        if (!enchantment.canActivate(caster, stack)) return;

        // The cost is drained before activate runs, and only after every check has passed.
        drainSoulEssence(caster, enchantment.getSoulEssenceCost());
        enchantment.activate(caster, stack);

        // A zero cooldown writes no ready tick. Example: now = 1000 and 200 cooldown ticks stores
        // 1200 on the source stack under this enchantment id.
        if (enchantment.getCooldownTicks() > 0) {
            EnchantmentHelper.setAbilityReadyTick(stack, enchantmentId, now + enchantment.getCooldownTicks());
        }
    }

    private static boolean hasEnoughSoulEssence(LivingEntity caster, float cost) {
        // Zero or negative costs pass even for a caster without a SOUL_CORE capability.
        if (cost <= 0f) return true;
        // An absent capability yields false, so such a caster can use only cost-free abilities.
        return caster.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                .map(core -> core.getSoulEssence() >= cost)
                .orElse(false);
    }

    private static void drainSoulEssence(LivingEntity caster, float cost) {
        if (cost <= 0f) return;
        caster.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                .ifPresent(core -> core.drainSoulEssence(cost));
    }
}
