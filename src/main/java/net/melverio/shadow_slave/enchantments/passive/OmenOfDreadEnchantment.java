/*
 * Passive enchantment for armor, garment and charm memories that, on each activation, queries the
 * user's Level for living entities nearby and gives each of them an f_19613_ effect. The query
 * region is the user's m_20191_() box passed through m_82400_(7.0). The predicate drops the user
 * and any entity it treats as friendly. Nothing runs when the Level's f_46443_ flag is set.
 */
package net.melverio.shadow_slave.enchantments.passive;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.handlers.EchoHandler;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class OmenOfDreadEnchantment extends AbstractEnchantment {
    private static final String NAME = "[Omen of Dread]";
    private static final String ID = "omen_of_dread";
    private static final EnchantmentType TYPE = EnchantmentType.PASSIVE;

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "Radiates dread, weakening every nearby enemy within 7 blocks."; }
    @Override public EnchantmentType getType() { return TYPE; }
    @Override public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.ARMOR, MemoryHelper.MemoryType.GARMENT, MemoryHelper.MemoryType.CHARM);
    }

    @Override
    public boolean canActivate(LivingEntity user, ItemStack memory) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack memory) {
        if (!canActivate(user, memory)) return;
        Level level = user.m_9236_();
        if (!level.f_46443_) {
            // Collects every LivingEntity in user.m_20191_() after m_82400_(7.0), excluding the
            // user and anything allied to the user (teammates, tamed pets, the user's echoes).
            List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, user.m_20191_().m_82400_(7.0), e -> e != user && !e.m_7307_(user)
                    && !(e instanceof Mob mob && EchoHandler.isFriendly(mob, user)));
            // When nobody qualifies, the list is empty and no effect is applied.
            for (LivingEntity enemy : enemies) {
                // Each match receives a duration of 40 ticks (two seconds) at amplifier 1, which
                // is the second level. Ambient is true and visible is false, so no particles are
                // shown.
                enemy.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1, true, false));
            }
        }
    }
}
