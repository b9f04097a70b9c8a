/*
 * Implements Death Dealer, which works only in a ServerLevel. activate looks at the living
 * entities in the user's box grown by 4 and picks the one with the smallest m_20280_ to the user.
 * It applies 90 damage from DamageTypeRegistry.soul with the user as source, spawns particles on
 * the target and tells a ServerPlayer user the result. The essence cost of 60 and cooldown of 100
 * are only returned here.
 */
package net.melverio.shadow_slave.enchantments.active;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.registry.DamageTypeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Active enchantment: strikes the nearest living entity within reach of the
 * wielder for a heavy amount of soul damage.
 */
public class DeathDealerEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Death Dealer]";
    private static final String ID = "death_dealer";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    private static final float ESSENCE_COST = 60f;
    private static final double REACH = 4.0;
    private static final float DAMAGE_PER_ESSENCE = 1.5f;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "Able to consume a large amount of essence to deliver an obliterating strike.";
    }
    @Override public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.WEAPON);
    }

    @Override
    public float getSoulEssenceCost() { return ESSENCE_COST; }

    @Override
    public int getCooldownTicks() { return 100; }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        // Always true; the case of no target is handled inside activate, which sends a message.
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The search box is the user's box grown by REACH on every side, so its corners lie more
        // than 4 blocks away in a straight line. No line-of-sight check is made.
        AABB range = user.m_20191_().m_82400_(REACH);
        // The predicate excludes the user and any entity failing m_6084_. min over m_20280_ keeps
        // a single entity, and orElse(null) covers an empty box.
        LivingEntity target = user.m_9236_().m_6443_(LivingEntity.class, range,
                        e -> e != user && e.m_6084_()).stream()
                .min(java.util.Comparator.comparingDouble(e -> e.m_20280_(user)))
                .orElse(null);
        if (target == null) {
            if (user instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237113_("There is nothing within reach to deal death to.")
                        .m_130940_(net.minecraft.ChatFormatting.GRAY), true);
            }
            return;
        }

        // Damage is fixed at 90 whatever essence is spent.
        target.m_6469_(DamageTypeRegistry.soul(serverLevel, user), 90.0f);
        // Sends 30 particles about one block above the target's position.
        serverLevel.m_8767_(ParticleTypes.f_123746_, target.m_20185_(),
                target.m_20186_() + 1.0, target.m_20189_(), 30, 0.4, 0.5, 0.4, 0.05);
        if (user instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("You deal " + target.m_7755_().getString() + " an obliterating strike.")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }
}
