/*
 * Passive enchantment that replenishes 1.0 soul essence per activation. It does so only when the
 * user's Level is not flagged f_46443_ and the virtual day time at the user's block position falls
 * in one of two windows. canActivate derives that time from DreamRealmTimeHelper, and activate
 * runs the check again before touching the soul core capability.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.DreamRealmTimeHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LegacyOfTwilightEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Legacy of Twilight]";
    private static final String ID = "legacy_of_twilight";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "During the twilight hours of dawn and dusk, slowly restores your soul essence."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.CHARM, MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        // When f_46443_ is set on the Level, activation is refused before any time lookup happens.
        if (user.m_9236_().f_46443_) return false;
        Level world = user.m_9236_();
        // Taking the time modulo 24000 folds a running tick count into a single day. For example,
        // 49000 becomes 1000, which still counts as inside the first window.
        long time = DreamRealmTimeHelper.getVirtualDayTime(world, user.m_20183_()) % 24000;
        // Dawn spans 23000-1000 ticks, dusk 12000-13000
        return (time >= 23000 || time <= 1000) || (time >= 12000 && time <= 13000);
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        user.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
            // Any entity that exposes the capability is accepted here, not only players.
            soul.replenishSoulEssence(1.0);
        });
    }
}
