/*
 * Implements Cold Steel with the same flow as Burning Heart, but with its own tag key, message
 * text, particle type and numbers. activate requires a positive ColdSteelCharge and a ServerLevel,
 * and clears the charge. It then either puts a 600-tick temporary enchantment on the
 * ServerPlayer's other held item through TemporaryEnchantHelper or, when there is no such item,
 * damages every living entity around the user.
 */
package net.melverio.shadow_slave.enchantments.active;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.TemporaryEnchantHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;

/**
 * Active enchantment that spends the charge stored in the item's {@code
 * ColdSteelCharge} tag. When triggered, the stored charge either empowers the
 * wielder's other held weapon (Fire Aspect for 600 ticks) or unleashes an
 * immolating wave of fire around the user.
 */
public class ColdSteelEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Cold Steel]";
    private static final String ID = "cold_steel";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;
    /**
     * Public key under which the charge is stored; this class only reads it and zeroes it.
     */
    public static final String CHARGE_TAG = "ColdSteelCharge";

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "This can store a portion of impact damage it receives to "
                + "augment another weapon of its wielder or unleash an "
                + "immolating wave of fire.";
    }
    @Override public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.ARMOR,
                MemoryHelper.MemoryType.TOOL);
    }

    @Override
    public int getCooldownTicks() { return 60; }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return stack.m_41784_().m_128457_(CHARGE_TAG) > 0f;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Checked again because activate may be called directly. Because it comes before the
        // ServerLevel check, a call outside a ServerLevel keeps the charge.
        if (!canActivate(user, stack)) {
            return;
        }
        if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        float charge = tag.m_128457_(CHARGE_TAG);
        // Cleared before branching, so the empower path and the wave both use up the whole charge,
        // and a second call stops at the first check.
        tag.m_128350_(CHARGE_TAG, 0f);

        if (user instanceof ServerPlayer player) {
            // Identity test: only when the stack is the main-hand item does the off hand count as
            // the other weapon; otherwise the main-hand item does.
            boolean isMainHand = (stack == player.m_21205_());
            ItemStack otherWeapon = isMainHand
                    ? player.m_21206_() : player.m_21205_();

            if (!otherWeapon.m_41619_() && otherWeapon != stack) {
                // charge/10 is rounded and clamped to 1..3: charge 8 gives 1, charge 15 gives 2
                // (1.5 rounds up), and charge 50 gives 3.
                int level = Math.max(1, Math.min(3, Math.round(charge / 10.0f)));
                TemporaryEnchantHelper.startTracking(player, otherWeapon,
                        Enchantments.f_44981_, level, 600,
                        "The heat in your weapon fades.");
                player.m_5661_(Component.m_237113_("Cold steel surrenders its heat to your weapon.")
                        .m_130940_(ChatFormatting.AQUA), true);
                return;
            }
        }

        // For example, charge 60 gives a 6.0 margin and 15 damage per entity. Non-player users,
        // and players with no other held item, always end up here.
        double radius = 3.0 + charge / 20.0;
        net.minecraft.world.phys.AABB range = user.m_20191_().m_82400_(radius);
        net.minecraft.world.damagesource.DamageSource fireSource =
                user instanceof Player p
                ? serverLevel.m_269111_().m_269075_(p)
                : serverLevel.m_269111_().m_269333_(user);
        for (LivingEntity nearby : serverLevel.m_6443_(LivingEntity.class, range,
                e -> e != user && e.m_6084_())) {
            // 8 is passed here, where Burning Heart passes 6.
            nearby.m_20254_(8);
            nearby.m_6469_(fireSource, charge / 4.0f);
        }
        // Sends 40 particles with a final argument of 0.02, against Burning Heart's 60 particles
        // at 0.05.
        serverLevel.m_8767_(ParticleTypes.f_123756_, user.m_20185_(),
                user.m_20186_() + 1.0, user.m_20189_(), 40, radius / 2.0,
                0.5, radius / 2.0, 0.02);
        if (user instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("An immolating wave of fire rolls off the cold steel.")
                    .m_130940_(ChatFormatting.AQUA), true);
        }
    }
}
