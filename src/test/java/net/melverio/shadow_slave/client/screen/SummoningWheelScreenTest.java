/*
 * Runs the summoning wheel from the key press to the server result. pressMenuKey opens the wheel
 * through its key binding. Slots are filled either by clicking through the picker or by
 * assignSlot, which sends the assignment packet directly. releaseMenuKeyOver lets go of the key
 * over a slot, so the wheel summons or dismisses that slot's memory. Every release is followed by
 * a tick before the inventory, equipment, head curio slot or summoned list is checked, because the
 * tests only check the result after that tick. Slot 0 is reached at offset (0, -70) from the
 * centre and slot 1 at (49, -49).
 */
package net.melverio.shadow_slave.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.client.particle.MemorySparkParticle;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignSummoningSlotPacket;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;

/** The summoning wheel on the memory menu key: assigning a slot, then summoning and dismissing its memory. */
class SummoningWheelScreenTest {
    /**
     * One graphics object is shared by every render. Renders are made only to give the wheel a
     * mouse position; nothing drawn is inspected.
     */
    private static final GuiGraphics GRAPHICS = new GuiGraphics();

    @Test
    void wheelAssignsAMemoryToASlotAndSummonsAndDismissesItOnKeyRelease() {
        Launcher launcher = Launcher.start("WheelSummoner");
        launcher.takeChat();
        assertEquals(List.of("Gave the memory midnight_shard."), launcher.runCommand("/weave memory give midnight_shard"));
        ServerPlayer player = launcher.getPlayer();
        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();

        SummoningWheelScreen wheel = pressMenuKey();
        // The wheel's centre is half the screen width and half the screen height; every slot and
        // picker position below is an offset from it.
        int cx = wheel.f_96543_ / 2;
        int cy = wheel.f_96544_ / 2;
        // Slot 0 sits at the top of the wheel; it is empty, so a click opens the picker for it.
        wheel.m_88315_(GRAPHICS, cx, cy - 70, 0);
        wheel.m_6375_(cx, cy - 70, 0);
        // The picker panel is 168 px high around the centre; its first row starts 20 px below its top.
        wheel.m_88315_(GRAPHICS, cx, cy, 0);
        // The panel's top is cy - 84, half of 168 above the centre. Adding 24 lands 4 px inside
        // the first row, which begins 20 px below the top.
        wheel.m_6375_(cx, cy - 84 + 24, 0);
        SummonableRef ref = player.getCapability(LoadoutComponentProvider.LOADOUT).resolve().get()
                .getSummoningSlots().get(0);
        assertEquals(SummonableRef.Type.MEMORY, ref.type());
        // The slot stores the memory's MemoryUUID tag as its reference, not the stack itself.
        assertEquals(soulCore.getMemories().get(0).m_41783_().m_128342_("MemoryUUID"), ref.refId());

        // Letting go of the key over the filled slot summons its memory into the inventory.
        releaseMenuKeyOver(wheel, cx, cy - 70);
        // The wheel is closed as soon as the key is let go, before the server has acted on the
        // summon.
        assertNull(Minecraft.m_91087_().f_91080_);
        launcher.tick();
        // The shard is checked only after the tick, when the summon has taken effect.
        assertTrue(holdsMidnightShard(player));
        assertEquals(1, soulCore.getSummonedMemories().size());
        // Sparks show at the hand on the client and step through their frames until they fade.
        List<Particle> particles = Minecraft.m_91087_().f_91061_.allParticles();
        // At least one memory spark must exist right after the summon.
        assertTrue(particles.stream().anyMatch(MemorySparkParticle.class::isInstance));
        // Twenty ticks must be enough for every particle, spark or not, to expire.
        for (int i = 0; i < 20; i++) {
            launcher.tick();
        }
        assertTrue(particles.isEmpty());

        // The same gesture again dismisses it.
        releaseMenuKeyOver(pressMenuKey(), cx, cy - 70);
        launcher.tick();
        assertFalse(holdsMidnightShard(player));
        assertTrue(soulCore.getSummonedMemories().isEmpty());
    }

    @Test
    void curioMemoryIsSummonedIntoItsCurioSlotAndDismissedFromIt() {
        Launcher launcher = Launcher.start("WheelMasked");
        launcher.runCommand("/weave memory give weavers_mask");
        ServerPlayer player = launcher.getPlayer();
        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        // Gets the head curio stacks once; each assertion below reads slot 0 of them.
        var head = CuriosApi.getCuriosInventory(player).resolve().get().getCurios().get("head").getStacks();

        SummoningWheelScreen wheel = pressMenuKey();
        int cx = wheel.f_96543_ / 2;
        int cy = wheel.f_96544_ / 2;
        // Same picker path as the first test: hover and click slot 0, then click the first row of
        // the picker.
        wheel.m_88315_(GRAPHICS, cx, cy - 70, 0);
        wheel.m_6375_(cx, cy - 70, 0);
        wheel.m_88315_(GRAPHICS, cx, cy, 0);
        wheel.m_6375_(cx, cy - 84 + 24, 0);
        releaseMenuKeyOver(wheel, cx, cy - 70);
        launcher.tick();
        // A curio memory lands in the head curio slot, not in the inventory.
        assertTrue(head.getStackInSlot(0).m_150930_(DawnItemRegistry.WEAVERS_MASK.get()));
        assertEquals(1, soulCore.getSummonedMemories().size());

        releaseMenuKeyOver(pressMenuKey(), cx, cy - 70);
        launcher.tick();
        // Dismissing empties the head curio slot again.
        assertTrue(head.getStackInSlot(0).m_41619_());
        assertTrue(soulCore.getSummonedMemories().isEmpty());
    }

    @Test
    void curioMemoryPushedOutOfItsSlotGoesBackToTheSoulCore() {
        Launcher launcher = Launcher.start("WheelRecrowned");
        launcher.runCommand("/weave memory give weavers_mask");
        launcher.runCommand("/weave memory give crown_of_twilight");
        ServerPlayer player = launcher.getPlayer();
        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        var head = CuriosApi.getCuriosInventory(player).resolve().get().getCurios().get("head").getStacks();
        // Assigns the slots directly and skips the picker. The memories are listed in give order,
        // mask first and crown second.
        assignSlot(launcher, 0, soulCore.getMemories().get(0));
        assignSlot(launcher, 1, soulCore.getMemories().get(1));

        // The mask goes on, then the crown (slot 1, up and to the right) is summoned over it.
        SummoningWheelScreen wheel = pressMenuKey();
        int cx = wheel.f_96543_ / 2;
        int cy = wheel.f_96544_ / 2;
        // Summons the mask from slot 0 into the empty head curio slot.
        releaseMenuKeyOver(wheel, cx, cy - 70);
        launcher.tick();
        // 70 × cos 45° ≈ 49.5, so (49, -49) lies on the same 70 px ring as slot 0, turned 45°
        // clockwise.
        releaseMenuKeyOver(pressMenuKey(), cx + 49, cy - 49);
        launcher.tick();
        assertTrue(head.getStackInSlot(0).m_150930_(DawnItemRegistry.CROWN_OF_TWILIGHT.get()));
        // The mask that was pushed off is not in the inventory and not among the summoned
        // memories; only the crown counts as summoned.
        assertFalse(carries(player, DawnItemRegistry.WEAVERS_MASK.get()));
        assertEquals(List.of(DawnItemRegistry.CROWN_OF_TWILIGHT.get()),
                soulCore.getSummonedMemories().stream().map(ItemStack::m_41720_).toList());

        // So the mask can be summoned again, and dismissed.
        releaseMenuKeyOver(pressMenuKey(), cx, cy - 70);
        launcher.tick();
        assertTrue(head.getStackInSlot(0).m_150930_(DawnItemRegistry.WEAVERS_MASK.get()));
        releaseMenuKeyOver(pressMenuKey(), cx, cy - 70);
        launcher.tick();
        assertTrue(head.getStackInSlot(0).m_41619_());
        assertTrue(soulCore.getSummonedMemories().isEmpty());

        // A mask carried in the inventory takes its own enchantments on its tick; the empty head slot gets none.
        player.m_150109_().m_36054_(new ItemStack(DawnItemRegistry.WEAVERS_MASK.get()));
        launcher.tick();
        ItemStack carried = player.m_150109_().f_35974_.stream()
                .filter(stack -> stack.m_150930_(DawnItemRegistry.WEAVERS_MASK.get())).findFirst().orElseThrow();
        // The carried mask's enchantments must equal those of the first soul-core memory, the
        // mask. The empty stack in the head slot must have none.
        assertEquals(EnchantmentHelper.getMemoryEnchantments(soulCore.getMemories().get(0)),
                EnchantmentHelper.getMemoryEnchantments(carried));
        assertTrue(EnchantmentHelper.getMemoryEnchantments(head.getStackInSlot(0)).isEmpty());
    }

    @Test
    void dismissedArmourSetKeepsTheAverageWearOfThePiecesTakenOff() {
        Launcher launcher = Launcher.start("WheelShrouded");
        launcher.runCommand("/weave memory give puppeteers_shroud");
        ServerPlayer player = launcher.getPlayer();
        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        assignSlot(launcher, 0, soulCore.getMemories().get(0));
        SummoningWheelScreen wheel = pressMenuKey();
        int cx = wheel.f_96543_ / 2;
        int cy = wheel.f_96544_ / 2;
        releaseMenuKeyOver(wheel, cx, cy - 70);
        launcher.tick();

        // The worn pieces take wear, then the set is dismissed.
        int remaining = 0;
        // Each piece gets its own damage value, and remaining adds up max damage minus damage over
        // the four pieces. For example, if every piece had a max of 200, remaining = 152 + 122 +
        // 92 + 72 = 438.
        int[] wear = {48, 78, 108, 128};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < slots.length; i++) {
            ItemStack piece = player.m_6844_(slots[i]);
            piece.m_41721_(wear[i]);
            remaining += piece.m_41776_() - wear[i];
        }
        launcher.tick();
        releaseMenuKeyOver(pressMenuKey(), cx, cy - 70);
        launcher.tick();
        // An empty chest slot shows the set was taken off.
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        assertTrue(soulCore.getSummonedMemories().isEmpty());
        ItemStack memory = soulCore.getMemories().get(0);
        // The expected damage is max minus remaining / 4, with integer division. With the
        // example's 438, remaining / 4 is 109, so the memory must end 109 short of full wear.
        assertEquals(memory.m_41776_() - remaining / slots.length, memory.m_41773_());
    }

    @Test
    void wheelClosesOnKeyReleaseOverAnArmourSetMissingAPiece() {
        Launcher launcher = Launcher.start("WheelStripped");
        launcher.runCommand("/weave memory give puppeteers_shroud");
        ServerPlayer player = launcher.getPlayer();
        assignSlot(launcher, 0, player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get().getMemories().get(0));
        SummoningWheelScreen wheel = pressMenuKey();
        int cx = wheel.f_96543_ / 2;
        int cy = wheel.f_96544_ / 2;
        releaseMenuKeyOver(wheel, cx, cy - 70);
        launcher.tick();

        // Without its chest piece the set cannot be dismissed, so letting go of the key only closes the wheel.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        launcher.tick();
        releaseMenuKeyOver(pressMenuKey(), cx, cy - 70);
        // Only the closing of the screen is checked; no dismissal is expected.
        assertNull(Minecraft.m_91087_().f_91080_);
    }

    @Test
    void whatASummonPushesOffIsDroppedWhenTheInventoryIsFull() {
        Launcher launcher = Launcher.start("WheelCrowded");
        launcher.runCommand("/weave memory give puppeteers_shroud");
        launcher.runCommand("/weave memory give weavers_mask");
        ServerPlayer player = launcher.getPlayer();
        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get();
        assignSlot(launcher, 0, soulCore.getMemories().get(0));
        assignSlot(launcher, 1, soulCore.getMemories().get(1));

        // An iron helmet is worn, a plain item sits in the mask's curio slot, and the inventory is full.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        CuriosApi.getCuriosInventory(player).resolve().get().getCurios().get("head").getStacks()
                .setStackInSlot(0, new ItemStack(Items.f_42524_));
        // Every inventory slot gets a stack of 64, so anything pushed off finds no room to go.
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            player.m_150109_().f_35974_.set(i, new ItemStack(Items.f_42516_, 64));
        }
        launcher.tick();

        SummoningWheelScreen wheel = pressMenuKey();
        int cx = wheel.f_96543_ / 2;
        int cy = wheel.f_96544_ / 2;
        // The shroud from slot 0 pushes off the helmet.
        releaseMenuKeyOver(wheel, cx, cy - 70);
        launcher.tick();
        // The mask from slot 1 pushes off the item in the head curio slot.
        releaseMenuKeyOver(pressMenuKey(), cx + 49, cy - 49);
        launcher.tick();
        // Collects the item entities within 8 blocks of the player's bounding box to see what was
        // dropped.
        List<Item> dropped = player.m_284548_().m_6443_(ItemEntity.class, player.m_20191_().m_82400_(8.0), entity -> true)
                .stream().map(entity -> entity.m_32055_().m_41720_()).toList();
        // Both pushed-off items must be on the ground, since neither fit in the full inventory.
        assertTrue(dropped.contains(Items.f_42468_));
        assertTrue(dropped.contains(Items.f_42524_));
    }

    @Test
    void slotAssignmentRefusesWhatThePlayerDoesNotOwnAndOutOfRangeSlots() {
        Launcher launcher = Launcher.start("WheelCheater");
        launcher.runCommand("/weave memory give midnight_shard");
        ServerPlayer player = launcher.getPlayer();
        var slots = player.getCapability(LoadoutComponentProvider.LOADOUT).resolve().get().getSummoningSlots();
        UUID owned = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve().get()
                .getMemories().get(0).m_41783_().m_128342_("MemoryUUID");

        // A memory not in the soul core, an echo that is not in the roster, a slot past the eighth.
        DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(1,
                new SummonableRef(SummonableRef.Type.MEMORY, UUID.randomUUID())));
        DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(1,
                new SummonableRef(SummonableRef.Type.ECHO, owned)));
        // Slot 7 is accepted below and slot 8 is refused here, so valid indices stop at 7.
        DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(8,
                new SummonableRef(SummonableRef.Type.MEMORY, owned)));
        // The server state is read without a tick, so these packets must take effect by the time
        // sendToServer returns.
        assertTrue(slots.isEmpty());

        DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(7,
                new SummonableRef(SummonableRef.Type.MEMORY, owned)));
        assertEquals(owned, slots.get(7).refId());
        // No ref clears the slot.
        DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(7, null));
        assertTrue(slots.isEmpty());
    }

    // What the picker sends for a slot, then a tick so the client's loadout follows.
    private static void assignSlot(Launcher launcher, int slot, ItemStack memory) {
        // Builds the same memory ref the picker sends, from the stack's MemoryUUID tag. The tick
        // lets the client's loadout follow before the wheel is opened.
        DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(slot,
                new SummonableRef(SummonableRef.Type.MEMORY, memory.m_41783_().m_128342_("MemoryUUID"))));
        launcher.tick();
    }

    private static boolean carries(ServerPlayer player, Item item) {
        // True when any stack in the inventory's item list is the given item.
        return player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_150930_(item));
    }

    private static boolean holdsMidnightShard(ServerPlayer player) {
        // Same check as carries, fixed to the midnight shard.
        return player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_150930_(DawnItemRegistry.MIDNIGHT_SHARD.get()));
    }

    // What the keyboard handler does on a key press: the mapping goes down, then the key event is posted.
    private static SummoningWheelScreen pressMenuKey() {
        KeybindHandler.MEMORY_MENU_KEY.m_7249_(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_G, 0, GLFW.GLFW_PRESS, 0));
        // The cast fails if another screen is open, but a null screen passes the cast, so callers
        // must use the wheel before they can notice.
        return (SummoningWheelScreen) Minecraft.m_91087_().f_91080_;
    }

    // The open screen gets the key release; the next frame acts on the slot under the mouse.
    private static void releaseMenuKeyOver(SummoningWheelScreen wheel, int mouseX, int mouseY) {
        // The first frame puts the mouse over the slot, the release is delivered to the open
        // screen, and the second frame acts on the slot under the mouse. Without the second frame
        // nothing would be summoned or dismissed.
        wheel.m_88315_(GRAPHICS, mouseX, mouseY, 0);
        KeybindHandler.MEMORY_MENU_KEY.m_7249_(false);
        wheel.m_7920_(GLFW.GLFW_KEY_G, 0, 0);
        wheel.m_88315_(GRAPHICS, mouseX, mouseY, 0);
    }
}
