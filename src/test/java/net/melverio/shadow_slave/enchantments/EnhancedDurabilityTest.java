package net.melverio.shadow_slave.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.melverio.shadow_slave.events.ItemDamagedEvent;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** A held memory's Enhanced Durability takes the wear of a player's use before the item does. */
class EnhancedDurabilityTest {
    @Test
    void extraDurabilityAbsorbsWearUntilItRunsOut() {
        Launcher launcher = Launcher.start("Wearer");
        ServerPlayer player = launcher.getPlayer();
        ItemStack memory = MemoryHelper.getMemoryStackById("midnight_shard");
        EnchantmentHelper.addMemoryEnchantment(memory, EnchantmentRegistry.ENHANCED_DURABILITY);
        player.m_21008_(InteractionHand.MAIN_HAND, memory);
        launcher.tick();
        int extra = memory.m_41783_().m_128451_("extra_durability");
        assertEquals(Math.round(memory.m_41776_() * 0.3F), extra);

        // Wear within the extra durability leaves the item whole.
        memory.m_220157_(3, player.m_217043_(), player);
        assertEquals(0, memory.m_41773_());
        assertEquals(extra - 3, memory.m_41783_().m_128451_("extra_durability"));

        // Wear past it spends the rest and passes the remainder on to the item.
        memory.m_220157_(extra, player.m_217043_(), player);
        assertEquals(0, memory.m_41783_().m_128451_("extra_durability"));
        assertEquals(3, memory.m_41773_());
    }

    @Test
    void anAmountChangedByAListenerIsAppliedOnce() {
        Launcher launcher = Launcher.start("Blunter");
        ServerPlayer player = launcher.getPlayer();
        ItemStack sword = new ItemStack(Items.f_42383_);
        // An addon's listener that makes each wear of this sword one point harder.
        MinecraftForge.EVENT_BUS.addListener((ItemDamagedEvent event) -> {
            if (event.getItemStack() == sword) event.setDamageAmount(event.getDamageAmount() + 1);
        });

        sword.m_220157_(1, player.m_217043_(), player);
        assertEquals(2, sword.m_41773_());
    }
}
