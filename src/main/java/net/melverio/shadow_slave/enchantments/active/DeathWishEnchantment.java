/*
 * Implements Death Wish, which trades the stack's integer kill count for healing at two health per
 * kill. canActivate requires a positive count. activate resets the count to zero before healing,
 * and a Player user then gets a message.
 */
package net.melverio.shadow_slave.enchantments.active;

import java.util.EnumSet;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Active enchantment: consume the accumulated {@code DeathWishKills} count
 * to heal the wielder's wounds — two HP per kill.
 */
public class DeathWishEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Death Wish]";
    private static final String ID = "death_wish";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;
    /**
     * Public key for the kill count; this class only reads it and resets it.
     */
    public static final String KILLS_TAG = "DeathWishKills";
    private static final float HEAL_PER_KILL = 2.0f;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() {
        return "Those who witness the wielder are compelled - friends inspired, "
                + "foes compelled to seek the wielder out. Grows with every "
                + "enemy given the gift of death, and can be consumed to heal "
                + "the wielder's wounds.";
    }
    @Override public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.CHARM);
    }

    @Override
    public int getCooldownTicks() { return 20; }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return stack.m_41784_().m_128451_(KILLS_TAG) > 0;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        // Rechecked because activate may be called directly; a count of zero or less returns
        // without touching the tag.
        if (!canActivate(user, stack)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        // For example, 7 kills pass 14.0 to m_5634_ and leave the tag at 0. There is no
        // ServerLevel check, so the reset happens in whichever level the caller runs this.
        int kills = tag.m_128451_(KILLS_TAG);
        tag.m_128405_(KILLS_TAG, 0);
        user.m_5634_(kills * HEAL_PER_KILL);

        // The check is for Player rather than ServerPlayer, so any player user receives the
        // message.
        if (user instanceof Player player) {
            player.m_5661_(Component.m_237113_("The gift of death flows back into you.")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }
}
