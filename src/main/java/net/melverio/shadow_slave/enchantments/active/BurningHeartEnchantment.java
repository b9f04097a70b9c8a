/*
 * Implements Burning Heart, which spends the float charge stored in the stack's tag. activate
 * needs a positive charge and a ServerLevel, then zeroes the charge before choosing a branch, so
 * every call that gets that far uses up all of it. A ServerPlayer holding a different non-empty
 * item in the other hand gets a temporary enchantment on that item through TemporaryEnchantHelper.
 * In every other case it falls through to an area burst that scales with the charge.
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
 * BurningHeartCharge} tag. When triggered, the stored charge either empowers
 * the wielder's other held weapon (Fire Aspect for 600 ticks) or unleashes a
 * fire shockwave around the user.
 */
public class BurningHeartEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Burning Heart]";
    private static final String ID = "burning_heart";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;
    /**
     * Public so other code can use the same key; this class only reads the charge and clears it.
     */
    public static final String CHARGE_TAG = "BurningHeartCharge";

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "This can store a portion of fire damage it receives to augment "
                + "another weapon of its wielder or unleash a devastating shockwave.";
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
        // A charge left at exactly 0 by a previous use blocks activation until it is refilled.
        return stack.m_41784_().m_128457_(CHARGE_TAG) > 0f;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Checked again because activate may be called without canActivate. Because it comes
        // before the ServerLevel check, a call outside a ServerLevel returns without clearing the
        // charge.
        if (!canActivate(user, stack)) {
            return;
        }
        if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        float charge = tag.m_128457_(CHARGE_TAG);
        tag.m_128350_(CHARGE_TAG, 0f);

        if (user instanceof ServerPlayer player) {
            // Reference comparison: when the stack is the main-hand item, the off-hand item is the
            // other weapon. In every other case, such as the off hand, an armour slot or an item
            // not held at all, the main-hand item is used.
            boolean isMainHand = (stack == player.m_21205_());
            ItemStack otherWeapon = isMainHand
                    ? player.m_21206_() : player.m_21205_();

            // The identity check stops the stack from empowering itself. An empty other hand falls
            // through to the shockwave, with the charge already spent.
            if (!otherWeapon.m_41619_() && otherWeapon != stack) {
                // Level is charge/10 rounded and clamped to 1..3: charge 4 gives 1, charge 25
                // gives 3 (2.5 rounds up), and charge 100 also gives 3.
                int level = Math.max(1, Math.min(3, Math.round(charge / 10.0f)));
                TemporaryEnchantHelper.startTracking(player, otherWeapon,
                        Enchantments.f_44981_, level, 600,
                        "The fire in your weapon fades.");
                player.m_5661_(Component.m_237113_("Your burning heart empowers your weapon.")
                        .m_130940_(ChatFormatting.GOLD), true);
                return;
            }
        }

        // Both radius and damage grow with charge. For example, charge 40 gives a 5.0-block margin
        // around the user's box and 10 damage to each living entity inside it other than the user.
        double radius = 3.0 + charge / 20.0;
        net.minecraft.world.phys.AABB range = user.m_20191_().m_82400_(radius);
        // A Player user gets the source from m_269075_; any other user goes through m_269333_.
        net.minecraft.world.damagesource.DamageSource fireSource =
                user instanceof Player p
                ? serverLevel.m_269111_().m_269075_(p)
                : serverLevel.m_269111_().m_269333_(user);
        for (LivingEntity nearby : serverLevel.m_6443_(LivingEntity.class, range,
                e -> e != user && e.m_6084_())) {
            nearby.m_20254_(6);
            nearby.m_6469_(fireSource, charge / 4.0f);
        }
        // Sends 60 particles at about chest height, spread over half the radius horizontally and
        // 0.5 vertically.
        serverLevel.m_8767_(ParticleTypes.f_123744_, user.m_20185_(),
                user.m_20186_() + 1.0, user.m_20189_(), 60, radius / 2.0,
                0.5, radius / 2.0, 0.05);
        if (user instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("A devastating shockwave of fire erupts from you.")
                    .m_130940_(ChatFormatting.GOLD), true);
        }
    }
}
