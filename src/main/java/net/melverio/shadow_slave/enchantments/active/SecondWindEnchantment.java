/*
 * Trades a flat amount of health for soul essence on any of five memory types. activate runs only
 * on the server: it re-checks canActivate, deals HEALTH_COST through the flaw damage source, then
 * adds ESSENCE_RETURNED to the user's soul core and tells players what happened. The enchantment
 * charges no essence and is limited only by a 200-tick cooldown.
 */
package net.melverio.shadow_slave.enchantments.active;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * "[Second Wind]" – active enchantment.
 *
 * The memory draws on the wielder's "own vitality" to stoke the rune-lattice:
 * - Cost: a chunk of Health (treated as −HP).
 * - Payoff: **+25 Soul Essence**.
 */
public class SecondWindEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Second Wind]";
    private static final String ID = "second_wind";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    /** Flat Health cost, treated as hard damage. */
    private static final float HEALTH_COST = 3.0F;

    /** Don't let the lattice kill you. */
    private static final float MIN_HEALTH_TO_USE = 4.0F; // 2 ♥

    /** Payoff. */
    private static final double ESSENCE_RETURNED = 25.0D;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }

    @Override
    public String getDescription() {
        return "Burns a portion of the wielder's own vitality to refill their soul essence.";
    }

    @Override public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(
                MemoryHelper.MemoryType.WEAPON,
                MemoryHelper.MemoryType.TOOL,
                MemoryHelper.MemoryType.CHARM,
                MemoryHelper.MemoryType.ARMOR,
                MemoryHelper.MemoryType.GARMENT
        );
    }

    @Override
    public float getSoulEssenceCost() {
        // This active doesn't cost essence to use; it *grants* it.
        return 0.0F;
    }

    @Override
    public int getCooldownTicks() {
        // 200 ticks, ten seconds at 20 ticks per second.
        return 20 * 10;
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // The check is strictly greater. At exactly 4.0 health the activation is refused; at 4.5
        // the 3.0 cost leaves 1.5 if the damage lands in full.
        return user.m_21223_() > MIN_HEALTH_TO_USE;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Client-side calls return here before any check, so the refusal message, the damage and
        // the essence grant only happen on the server.
        if (!(user.m_9236_() instanceof ServerLevel serverLevel)) return;

        // A refused activation sends players a message and changes nothing else.
        if (!canActivate(user, stack)) {
            if (user instanceof ServerPlayer sp) {
                sp.m_5661_(
                        Component.m_237113_("You are too weak to spare the strength.")
                                .m_130940_(ChatFormatting.GRAY),
                        true
                );
            }
            return;
        }

        // 1) Pay the blood toll
        user.m_6469_(DamageTypeRegistry.flaw(serverLevel, user), HEALTH_COST);

        // 2) Grant the soul essence
        user.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
            // Without a soul core capability the health is still paid but no essence is granted,
            // because the damage step runs first.
            soul.replenishSoulEssence(ESSENCE_RETURNED);
        });

        // 3) Flavor text
        if (user instanceof ServerPlayer sp) {
            sp.m_5661_(
                    Component.m_237113_("You burn a piece of yourself to fuel the rune-lattice.")
                            .m_130940_(ChatFormatting.DARK_PURPLE),
                    true
            );
        }
    }
}
