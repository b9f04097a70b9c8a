/*
 * Cycles a weapon through four fixed enchantment forms, one step per activation. The current
 * form's index is stored on the stack's tag. activate advances it modulo the form count, removes
 * every enchantment listed in FORMS from a working copy of the stack's enchantments, and adds only
 * the selected one at its level. It then writes the map back, leaving unrelated enchantments as
 * they were.
 */
package net.melverio.shadow_slave.enchantments.active;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public class ShapeshifterEnchantment extends AbstractEnchantment {

    private static final String NAME = "[Shapeshifter]";
    private static final String ID = "shapeshifter";
    private static final EnchantmentType TYPE = EnchantmentType.ACTIVE;

    private static final String FORM_INDEX_TAG = "ShapeshiftFormIndex";

    /**
     * Each form pairs the label used in the player message with the enchantment and level it
     * grants.
     */
    private record Form(String label, Enchantment enchantment, int level) {}

    /**
     * The list order defines the cycle; adding or reordering entries changes which form an index
     * already stored on a stack points to.
     */
    private static final List<Form> FORMS = List.of(
            new Form("a keen blade", Enchantments.f_44977_, 2) /* SHARPNESS */,
            new Form("a heavy maul", Enchantments.f_44980_, 2) /* KNOCKBACK */,
            new Form("a burning brand", Enchantments.f_44981_, 2) /* FIRE_ASPECT */,
            new Form("a hungering edge", Enchantments.f_44982_, 2) /* LOOTING */
    );

    @Override public String getID() { return ID; }
    @Override public String getName() { return NAME; }
    @Override public String getDescription() { return "This weapon can shift its form, taking on a different enchantment each time."; }
    @Override public EnchantmentType getType() { return TYPE; }

    @Override
    public Set<MemoryHelper.MemoryType> getApplicableMemoryTypes() {
        return EnumSet.of(MemoryHelper.MemoryType.WEAPON);
    }
    @Override
    public int getCooldownTicks() {
        // 20 ticks, one second between shifts.
        return 20;
    }
    @Override
    public boolean canActivate(LivingEntity user, ItemStack stack) {
        return true;
    }

    @Override
    public void activate(LivingEntity user, ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        // With four forms, a stored index of 3 gives (3 + 1) % 4 = 0, and a stored index of 0
        // moves to form 1, the heavy maul.
        int nextIndex = (tag.m_128451_(FORM_INDEX_TAG) + 1) % FORMS.size();
        tag.m_128405_(FORM_INDEX_TAG, nextIndex);

        // Strip every weapon form we model, then apply only the new one. Other
        // enchantments survive untouched.
        Map<Enchantment, Integer> enchants = new HashMap<>(EnchantmentHelper.m_44831_(stack));
        for (Form form : FORMS) {
            enchants.remove(form.enchantment());
        }

        Form next = FORMS.get(nextIndex);
        // All four form enchantments were stripped above, so any level of them gained elsewhere is
        // replaced by this form's single entry at level 2.
        enchants.put(next.enchantment(), next.level());
        EnchantmentHelper.m_44865_(enchants, stack);

        // The message goes to any Player, not only server players.
        if (user instanceof Player player) {
            player.m_5661_(
                    Component.m_237113_("The weapon shifts, becoming " + next.label() + ".")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE),
                    true
            );
        }
    }
}
