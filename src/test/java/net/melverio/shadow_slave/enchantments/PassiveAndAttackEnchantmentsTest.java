/*
 * Adds memory enchantments to stacks through EnchantmentHelper.addMemoryEnchantment and puts those
 * stacks on a player started by Launcher. Each test then ticks the game or has the player hit a
 * second player, and reads the outcome from BonusHelper, the food data, health, or
 * SoulCoreComponent madness. The Enduring test builds its stacks with enduring, which adds the
 * enchantment and passes 10 to m_41721_. The last test puts an id with nothing registered ahead of
 * Sinister Whisper to check that the hit still applies the registered one.
 */
package net.melverio.shadow_slave.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** Enduring and Blessing of Flesh on the player's tick, and Sinister Whisper on a hit. */
class PassiveAndAttackEnchantmentsTest {
    @Test
    void enduringResistsOnEveryTickAndMendsWornAndCarriedPiecesEveryTwentieth() {
        Launcher launcher = Launcher.start("Endurer");
        ServerPlayer player = launcher.getPlayer();
        ItemStack chestplate = enduring(new ItemStack(Items.f_42469_));
        ItemStack sword = enduring(new ItemStack(Items.f_42383_));
        player.m_8061_(EquipmentSlot.CHEST, chestplate);
        // Index 5 of the inventory's f_35974_ list is not an equipment slot, so the sword stands
        // for a piece that is carried rather than worn.
        player.m_150109_().f_35974_.set(5, sword);

        for (int tick = 0; tick < 40; tick++) {
            launcher.tick();
            // The value is checked after every tick and stays at 0.1 through all 40 ticks, so it
            // does not add up over ticks, even with two Enduring stacks on the player.
            assertEquals(0.1F, BonusHelper.getResistance(player, "fire_resistance"), 1e-6F);
        }
        // Starting from the 10 set by enduring, a reading of 8 after 40 ticks is two points, one
        // for each twentieth tick.
        assertEquals(8, chestplate.m_41773_());
        assertEquals(8, sword.m_41773_());
    }

    @Test
    void blessingOfFleshFeedsTheWearersSaturationEveryTick() {
        Launcher launcher = Launcher.start("Blessed");
        ServerPlayer player = launcher.getPlayer();
        ItemStack chestplate = new ItemStack(Items.f_42469_);
        EnchantmentHelper.addMemoryEnchantment(chestplate, EnchantmentRegistry.BLESSING_OF_FLESH);
        player.m_8061_(EquipmentSlot.CHEST, chestplate);
        float saturation = player.m_36324_().m_38722_();

        for (int tick = 0; tick < 50; tick++) launcher.tick();

        // Over 50 ticks saturation rises by 1.0, about 0.02 a tick, allowing 0.01 of slack.
        assertEquals(saturation + 1.0F, player.m_36324_().m_38722_(), 0.01F);
    }

    @Test
    void sinisterWhisperHurtsByAndRaisesTheWieldersMadness() {
        Launcher launcher = Launcher.start("Whisperer");
        ServerPlayer wielder = launcher.getPlayer();
        ServerPlayer target = launcher.addPlayer("Whispered");
        SoulCoreComponent wielderCore = wielder.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        SoulCoreComponent targetCore = target.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        wielderCore.setMadness(4);
        ItemStack blade = new ItemStack(Items.f_42383_);
        EnchantmentHelper.addMemoryEnchantment(blade, EnchantmentRegistry.SINISTER_WHISPER);
        wielder.m_21008_(InteractionHand.MAIN_HAND, blade);
        float health = target.m_21223_();

        wielder.m_5706_(target);
        // With the wielder's madness at 4, the target loses exactly 4 health. Afterwards the
        // wielder's madness reads 5 and the target's stays at 0.
        assertEquals(health - 4.0F, target.m_21223_());
        assertEquals(5, wielderCore.getMadness());
        assertEquals(0, targetCore.getMadness());
    }

    @Test
    void aHitWithAnEnchantmentNoLongerRegisteredFiresTheOthers() {
        Launcher launcher = Launcher.start("Forgetful");
        ServerPlayer wielder = launcher.getPlayer();
        ServerPlayer target = launcher.addPlayer("Forgotten");
        SoulCoreComponent wielderCore = wielder.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        // The first id was left on the blade by an addon that is no longer installed.
        ItemStack blade = new ItemStack(Items.f_42383_);
        EnchantmentHelper.addMemoryEnchantment(blade, new ResourceLocation("dots", "forgotten_rune"));
        EnchantmentHelper.addMemoryEnchantment(blade, EnchantmentRegistry.SINISTER_WHISPER);
        wielder.m_21008_(InteractionHand.MAIN_HAND, blade);
        float health = target.m_21223_();

        wielder.m_5706_(target);
        // The wielder's madness starts at 0 here, so the test only checks that some damage was
        // dealt. Madness reaching 1 shows that Sinister Whisper still fired after the unknown id.
        assertTrue(target.m_21223_() < health);
        assertEquals(1, wielderCore.getMadness());
    }

    private static ItemStack enduring(ItemStack stack) {
        EnchantmentHelper.addMemoryEnchantment(stack, EnchantmentRegistry.ENDURING);
        stack.m_41721_(10);
        return stack;
    }
}
