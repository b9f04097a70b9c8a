/*
 * Three tests on a summoned memory. Each gives a midnight shard memory by command, reads it from
 * the soul core and sends the summon packet so a copy enters the inventory. The first test then
 * tosses the memory, throws an ordinary item, kills the player and respawns them. The second
 * tosses the memory with a full inventory. The third opens a chest placed next to the player and
 * clicks. slotOf and menuSlotOf return the first matching index or -1, and droppedItems lists the
 * item entities still present near the player.
 */
package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.blocks.RightClick;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonItemMemoryPacket;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** A summoned memory survives tossing and death, comes back on respawn, and stays out of chests. */
class MemoryProtectionHandlerTest {

    @Test
    void summonedMemoryCannotBeTossedIsKeptOutOfDeathDropsAndReturnsOnRespawn() {
        Launcher launcher = Launcher.start("MemoryKeeper");
        launcher.runCommand("/weave memory give midnight_shard");
        ServerPlayer player = launcher.getPlayer();
        ServerLevel level = player.m_284548_();
        // get(0) relies on the give command having left the memory first in the list; an empty
        // list throws here.
        ItemStack stored = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().getMemories().get(0);
        DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(stored));
        Item shard = DawnItemRegistry.MIDNIGHT_SHARD.get();
        // A second summon of the memory already out gives no second copy.
        DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(stored));
        assertEquals(1, player.m_150109_().f_35974_.stream().filter(stack -> stack.m_150930_(shard)).count());

        // Tossing takes the stack out of its slot and throws it; the toss is cancelled and the memory returns.
        Inventory inventory = player.m_150109_();
        int slot = slotOf(inventory, shard);
        ItemStack tossed = inventory.f_35974_.get(slot);
        // The slot is emptied before the call, as a real toss does, so finding the shard
        // afterwards shows the handler put it back.
        inventory.f_35974_.set(slot, ItemStack.f_41583_);
        // The memory's toss returns null, while the ordinary item below gets a non-null result.
        assertNull(player.m_36176_(tossed, true));
        assertTrue(slotOf(inventory, shard) >= 0);
        // Anything else is thrown as usual.
        assertNotNull(player.m_36176_(new ItemStack(Items.f_42383_), true));
        assertEquals(List.of(Items.f_42383_), droppedItems(level, player));
        // These thrown leftovers are removed so the death-drop check below does not count them.
        droppedItemEntities(level, player).forEach(ItemEntity::m_146870_);

        // On death everything but the memory drops.
        player.m_36356_(new ItemStack(Items.f_42425_));
        player.m_6469_(level.m_269111_().m_269549_(), 1000.0F);
        assertTrue(player.m_21224_());
        // Only the extra item is found, so the memory in the inventory was kept out of the death
        // drops.
        assertEquals(List.of(Items.f_42425_), droppedItems(level, player));

        // The respawned player gets the summoned memory back.
        ServerPlayer respawned = launcher.getServer().m_6846_().m_11236_(player, false);
        // The memory is looked up in the returned player's inventory, not the dead one's.
        assertTrue(slotOf(respawned.m_150109_(), shard) >= 0);
    }

    @Test
    void aMemoryTossedWithAFullInventoryLandsInTheWorld() {
        Launcher launcher = Launcher.start("FullPockets");
        launcher.runCommand("/weave memory give midnight_shard");
        ServerPlayer player = launcher.getPlayer();
        ItemStack stored = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().getMemories().get(0);
        DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(stored));
        Inventory inventory = player.m_150109_();
        int slot = slotOf(inventory, DawnItemRegistry.MIDNIGHT_SHARD.get());
        ItemStack tossed = inventory.f_35974_.get(slot);
        inventory.f_35974_.set(slot, ItemStack.f_41583_);
        // Every slot still empty, including the shard's own, is filled with an ordinary item, so
        // no slot is free for the memory to return to.
        inventory.f_35974_.replaceAll(stack -> stack.m_41619_() ? new ItemStack(Items.f_42383_) : stack);

        // With no room to take it back, the memory is thrown rather than lost.
        player.m_36176_(tossed, true);
        // The only drop found is the memory itself, so with no room it went into the world.
        assertEquals(List.of(DawnItemRegistry.MIDNIGHT_SHARD.get()), droppedItems(player.m_284548_(), player));
    }

    @Test
    void aMemoryStaysOutOfAnOpenedChestWhereAnOrdinaryItemGoes() {
        Launcher launcher = Launcher.start("ChestFiller");
        launcher.runCommand("/weave memory give midnight_shard");
        ServerPlayer player = launcher.getPlayer();
        ItemStack stored = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().getMemories().get(0);
        DawnNetwork.sendToServer(new C2SSummonItemMemoryPacket(stored));
        player.m_36356_(new ItemStack(Items.f_42416_, 3));
        // The chest goes one block along x from the player's feet.
        BlockPos chestPos = player.m_20183_().m_7918_(1, 0, 0);
        player.m_284548_().m_7731_(chestPos, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("chest")).m_49966_(), 3);
        RightClick.on(player, chestPos);
        // The menu is read after the right-click, so it is the chest's menu and not the player's
        // own.
        AbstractContainerMenu chest = player.f_36095_;
        // The chest's 27 slots come first, then the inventory's rows, then the hotbar.
        int memory = menuSlotOf(player, DawnItemRegistry.MIDNIGHT_SHARD.get());
        int ordinary = menuSlotOf(player, Items.f_42416_);

        // Neither a click nor a shift-click moves the memory.
        chest.clicked(memory, 0, ClickType.PICKUP, player);
        // The carried stack is still empty, so the pickup click took nothing from the memory's
        // slot.
        assertTrue(chest.m_142621_().m_41619_());
        chest.clicked(memory, 0, ClickType.QUICK_MOVE, player);
        assertEquals(memory, menuSlotOf(player, DawnItemRegistry.MIDNIGHT_SHARD.get()));
        // The memory keeps its menu index and none of the chest's first 27 slots holds an item, so
        // the shift-click moved nothing.
        assertTrue(chest.f_38839_.subList(0, 27).stream().noneMatch(slot -> slot.m_6657_()));

        // Half the ordinary stack is carried over and put in; a shift-click sends the rest after it.
        chest.clicked(ordinary, 1, ClickType.PICKUP, player);
        chest.clicked(4, 0, ClickType.PICKUP, player);
        assertEquals(2, chest.f_38839_.get(4).m_7993_().m_41613_());
        chest.clicked(ordinary, 0, ClickType.QUICK_MOVE, player);
        assertEquals(3, chest.f_38839_.get(4).m_7993_().m_41613_());
        // -1 means no stack of that item is left anywhere in the inventory's main list.
        assertEquals(-1, slotOf(player.m_150109_(), Items.f_42416_));
    }

    /**
     * Linear scan over the open menu's slots, so the index matches the chest-first layout.
     */
    private static int menuSlotOf(ServerPlayer player, Item item) {
        for (int i = 0; i < player.f_36095_.f_38839_.size(); i++) {
            if (player.f_36095_.f_38839_.get(i).m_7993_().m_150930_(item)) {
                return i;
            }
        }
        return -1;
    }

    private static int slotOf(Inventory inventory, Item item) {
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            if (inventory.f_35974_.get(i).m_150930_(item)) {
                return i;
            }
        }
        return -1;
    }

    private static List<ItemEntity> droppedItemEntities(ServerLevel level, ServerPlayer player) {
        // The player's box is grown by 8 in every direction, and only entities not yet removed are
        // counted.
        return level.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(8.0), entity -> !entity.m_213877_());
    }

    private static List<Item> droppedItems(ServerLevel level, ServerPlayer player) {
        return droppedItemEntities(level, player).stream().map(entity -> entity.m_32055_().m_41720_()).toList();
    }
}
