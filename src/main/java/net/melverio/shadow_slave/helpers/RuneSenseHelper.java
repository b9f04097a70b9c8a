package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Centralised check for whether a player possesses Rune Sense.
 *
 * Sources (any one is sufficient):
 *   - Held or armour item carries the {@link EnchantmentRegistry#WHERE_IS_MY_EYE} enchantment
 *   - Player holds the Innate ability "eye_of_the_spell" on their Aspect
 */
public final class RuneSenseHelper {

    private RuneSenseHelper() {}

    /**
     * Any one source returns true. The Aspect check runs first, so items are only scanned when the
     * innate ability is absent. A null player has no Rune Sense.
     */
    public static boolean hasRuneSense(Player player) {
        if (player == null) return false;

        // Source 1: Aspect capability innate ability.
        AspectComponent aspect = player.getCapability(AspectComponentProvider.ASPECT).orElse(null);
        // Both the rank and its innate id may be null. Comparing from the literal keeps a null id
        // false.
        if (aspect != null && aspect.getAspectRank() != null
                && "eye_of_the_spell".equals(aspect.getAspectRank().getInnateAbilityId())) {
            return true;
        }

        // Source 2: Any item in hand or worn that carries the enchantment.
        if (hasRuneSenseItem(player.m_21205_())) return true;
        if (hasRuneSenseItem(player.m_21206_())) return true;
        for (ItemStack armor : player.m_6168_()) {
            if (hasRuneSenseItem(armor)) return true;
        }

        return false;
    }

    private static boolean hasRuneSenseItem(ItemStack stack) {
        return !stack.m_41619_()
                && EnchantmentHelper.hasEnchantment(stack, EnchantmentRegistry.WHERE_IS_MY_EYE);
    }
}
