/*
 * Radial menu screen that shows eight summoning slots around the screen centre and lets the player
 * summon or dismiss the memory or echo in a slot, or assign something to an empty slot. Slot
 * contents are re-read from the player's loadout capability on every render. Each SummonableRef is
 * resolved against the soul-core capability to get its icon, name, summoned state and echo health.
 * The hovered slot comes from the mouse angle around the centre. Clicking a filled slot sends a
 * summon or dismiss packet through DawnNetwork, with memories routed as armor, curio or plain
 * item. Clicking an empty slot opens a scrollable picker, and pickerSlot switches render, click
 * and scroll handling into picker mode.
 */
package net.melverio.shadow_slave.client.screen;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.melverio.shadow_slave.capabilities.components.LoadoutComponent;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.entities.echo.EchoTemplate;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignSummoningSlotPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDismissArmorMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDismissCurioMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDismissEchoPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDismissItemMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonArmorMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonCurioMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonEchoPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonItemMemoryPacket;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class SummoningWheelScreen extends Screen {
    /**
     * Icons sit on a circle of this radius in pixels around the screen centre; the hit test in
     * resolveHoveredIndex uses only angle and the dead zone, not this radius.
     */
    private static final int RADIUS = 70;
    private static final int DEAD_ZONE_RADIUS = 18;
    private static final int ICON_SIZE = 16;
    private static final int SLOT_COUNT = 8;

    /**
     * Starts true and is cleared only when m_7920_ sees the memory-menu key; the next render pass
     * then runs confirmAndClose instead of drawing.
     */
    private boolean keyStillDown = true;

    /**
     * Keyed by slot index 0 to SLOT_COUNT - 1; a missing key means an empty slot, which renders as
     * "+" and opens the picker when confirmed.
     */
    private Map<Integer, SummonableRef> slots = Map.of();
    /**
     * -1 when the mouse is inside the dead zone; otherwise the slot index under the mouse angle,
     * recomputed each render.
     */
    private int hoveredIndex = -1;
    /**
     * An empty stack means no info panel; it is set by right-clicking a memory slot and cleared by
     * a right-click outside the panel.
     */
    private ItemStack selectedMemory = ItemStack.f_41583_;

    /**
     * -1 while the picker is closed; otherwise the index of the slot being assigned, which also
     * excludes that slot's own ref from the assigned-elsewhere filter.
     */
    private int pickerSlot = -1;
    private List<PickerEntry> pickerEntries = List.of();
    private int pickerScroll = 0;

    private static final int PICKER_ROWS_VISIBLE = 8;
    private static final int PICKER_ROW_HEIGHT = 18;

    public SummoningWheelScreen() {
        super(Component.m_237113_("Summoning"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        // Loads the slot map immediately so a click that arrives before the first render pass
        // still sees the current assignments.
        refreshItems();
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 0.7f));
    }

    public void refreshItems() {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) { slots = Map.of(); return; }
        slots = player.getCapability(LoadoutComponentProvider.LOADOUT)
                .map(LoadoutComponent::getSummoningSlots)
                .orElse(Map.of());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        // Confirmation happens here rather than in the key handler, so it runs with the
        // hoveredIndex from the previous frame and skips drawing this frame.
        if (!keyStillDown) { confirmAndClose(); return; }

        // Re-reading every frame lets the wheel reflect assignments the server syncs back after an
        // assign packet, without explicit invalidation.
        refreshItems();

        Font font = Minecraft.m_91087_().f_91062_;

        // The picker replaces the wheel entirely; hoveredIndex is not updated while it is open.
        if (pickerSlot >= 0) {
            renderPicker(g, font, cx, cy);
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }

        hoveredIndex = resolveHoveredIndex(mouseX, mouseY, cx, cy, SLOT_COUNT);

        for (int i = 0; i < SLOT_COUNT; i++) {
            SummonableRef ref = slots.get(i);
            // Slot 0 sits at -π/2, which is straight up because screen y grows downward, and later
            // slots go clockwise; for i = 2 the angle is 0, so iconX = cx + 70 - 8.
            double angle = (2 * Math.PI * i / SLOT_COUNT) - Math.PI / 2;
            int iconX = cx + (int) (RADIUS * Math.cos(angle)) - ICON_SIZE / 2;
            int iconY = cy + (int) (RADIUS * Math.sin(angle)) - ICON_SIZE / 2;
            boolean hovered = i == hoveredIndex;
            renderSlot(g, font, ref, iconX, iconY, hovered);
        }

        // Three readouts: a filled hovered slot shows its details, an empty hovered slot shows an
        // assign hint, and no hover shows the title.
        if (hoveredIndex >= 0 && slots.get(hoveredIndex) != null) {
            SummonableRef ref = slots.get(hoveredIndex);
            renderCenterReadout(g, font, ref, cx, cy);
        } else if (hoveredIndex >= 0) {
            g.m_280137_(font, "Empty Slot", cx, cy - 5, 0xAAAAAA);
            g.m_280137_(font, "Click to assign", cx, cy + 5, 0x55FF55);
        } else {
            g.m_280137_(font, "⟡ Summoning ⟡", cx, cy - 5, 0xDDDDFF);
        }

        if (!selectedMemory.m_41619_()) {
            // The x offset of width - 130 and y of 20 must match the hit box tested in m_6375_,
            // which dismisses the panel on a right-click outside it.
            renderMemoryInfoPanel(g, selectedMemory, f_96543_ - 130, 20);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderSlot(GuiGraphics g, Font font, SummonableRef ref,
                            int iconX, int iconY, boolean hovered) {
        boolean summoned = isSummoned(ref);
        // An empty slot counts as ready so it never gets the red not-ready background.
        boolean ready = (ref == null) || isEchoReady(ref);

        // Background priority: summoned (green) beats recovering (red), which beats hovered; the
        // hover highlight therefore shows only on idle slots, though the white border still marks
        // the hovered one.
        int bg = summoned ? 0xAA335533
                : !ready ? 0xAA552222
                : hovered ? 0xAA557755
                : 0xAA333333;

        g.m_280509_(iconX - 1, iconY - 1, iconX + ICON_SIZE + 1, iconY + ICON_SIZE + 1,
                hovered ? 0xFFFFFFFF : 0x44000000);
        g.m_280509_(iconX, iconY, iconX + ICON_SIZE, iconY + ICON_SIZE, bg);

        if (ref == null) {
            g.m_280137_(font, "+", iconX + ICON_SIZE / 2, iconY + 4, 0x888888);
            return;
        }

        if (ref.type() == SummonableRef.Type.MEMORY) {
            ItemStack memoryStack = resolveMemoryStack(ref.refId());
            if (memoryStack != null) {
                g.m_280480_(memoryStack, iconX, iconY);
                g.m_280370_(font, memoryStack, iconX, iconY);
            }
        } else {
            ItemStack eggStack = resolveEchoIcon(ref.refId());
            if (!eggStack.m_41619_()) {
                g.m_280480_(eggStack, iconX, iconY);
            } else {
                // Fallback when no spawn egg icon resolves: the echo's type name is cut to at most
                // three characters, so "Zombie" becomes "ZOM".
                String initials = resolveEchoLabel(ref.refId());
                String shortLabel = initials.length() > 3 ? initials.substring(0, 3) : initials;
                g.m_280137_(font, shortLabel.toUpperCase(Locale.ROOT),
                        iconX + ICON_SIZE / 2, iconY + 4, 0xFFFFFF);
            }

            if (!summoned && !ready) {
                EchoTemplate template = resolveEchoTemplate(ref.refId());
                // The max-health check avoids dividing by zero; a template at 10 of 20 HP gives
                // fraction 0.5 and an 8-pixel red fill under the 16-pixel icon.
                if (template != null && template.getMaxHealth() > 0) {
                    float fraction = template.getCurrentHealth() / template.getMaxHealth();
                    int barFill = (int) (ICON_SIZE * fraction);
                    int barY = iconY + ICON_SIZE + 2;
                    g.m_280509_(iconX, barY, iconX + ICON_SIZE, barY + 2, 0xFF333333);
                    g.m_280509_(iconX, barY, iconX + barFill, barY + 2, 0xFFFF5555);
                }
            }
        }
    }

    private boolean isEchoReady(SummonableRef ref) {
        // Memories have no recovery state, and an echo whose template cannot be found is also
        // treated as ready rather than blocking the slot.
        if (ref.type() != SummonableRef.Type.ECHO) return true;
        EchoTemplate template = resolveEchoTemplate(ref.refId());
        return template == null || template.isReadyToSummon();
    }

    private void renderCenterReadout(GuiGraphics g, Font font, SummonableRef ref, int cx, int cy) {
        boolean summoned = isSummoned(ref);

        String name = ref.type() == SummonableRef.Type.MEMORY
                ? Optional.ofNullable(resolveMemoryStack(ref.refId()))
                        .map(s -> s.m_41786_().getString()).orElse("Unknown Memory")
                : resolveEchoLabel(ref.refId());
        g.m_280137_(font, name, cx, cy - 10, 0xFFFFFF);

        // A recovering echo shows its HP and returns early, so no click hint is drawn for it; a
        // missing template prints "?" instead of numbers.
        if (ref.type() == SummonableRef.Type.ECHO && !summoned && !isEchoReady(ref)) {
            EchoTemplate template = resolveEchoTemplate(ref.refId());
            String hp = template == null ? "?"
                    : (int) template.getCurrentHealth() + "/" + (int) template.getMaxHealth();
            g.m_280137_(font, "Recovering: " + hp + " HP", cx, cy, 0xFF5555);
            return;
        }

        g.m_280137_(font, summoned ? "Click to Unsummon" : "Click to Summon",
                cx, cy, summoned ? 0xFF5555 : 0x55FF55);

        if (ref.type() == SummonableRef.Type.MEMORY) {
            g.m_280137_(font, "Right-click for info", cx, cy + 10, 0xAAAAAA);
        }
    }

    private boolean isSummoned(SummonableRef ref) {
        if (ref == null) return false;
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;

        // Memories are matched by MemoryHelper.isSameMemory against the summoned list, because the
        // ref holds only a UUID; echoes are looked up by id on the capability directly.
        if (ref.type() == SummonableRef.Type.MEMORY) {
            SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            ItemStack memoryStack = resolveMemoryStack(ref.refId());
            if (soulCore == null || memoryStack == null) return false;
            return soulCore.getSummonedMemories().stream()
                    .anyMatch(summoned -> MemoryHelper.isSameMemory(summoned, memoryStack));
        } else {
            return player.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                    .map(capability -> capability.isSummoned(ref.refId()))
                    .orElse(false);
        }
    }

    /**
     * Linear search of the soul core's memories for the first stack whose MemoryUUID tag equals
     * the given id; returns null when there is no player, no capability or no match.
     */
    private ItemStack resolveMemoryStack(UUID memoryUuid) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return null;
        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soulCore == null) return null;
        return soulCore.getMemories().stream()
                .filter(stack -> stack.m_41782_()
                        && stack.m_41783_().m_128403_("MemoryUUID")
                        && stack.m_41783_().m_128342_("MemoryUUID").equals(memoryUuid))
                .findFirst().orElse(null);
    }

    private EchoTemplate resolveEchoTemplate(UUID templateId) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return null;
        // The capability's lazy value is turned into an Optional, so a missing capability and a
        // missing template both end as null.
        return player.getCapability(SoulCoreComponentProvider.SOUL_CORE).resolve()
                .<EchoTemplate>flatMap(roster -> roster.getTemplate(templateId)).orElse(null);
    }

    private String resolveEchoLabel(UUID templateId) {
        EchoTemplate template = resolveEchoTemplate(templateId);
        // The label is the entity type's description, falling back to "Unknown Echo" when the
        // template is gone.
        return template == null ? "Unknown Echo"
                : template.entityType().m_20676_().getString();
    }

    private ItemStack resolveEchoIcon(UUID templateId) {
        EchoTemplate template = resolveEchoTemplate(templateId);
        if (template == null) return ItemStack.f_41583_;
        ResourceLocation typeId = EntityType.m_20613_(template.entityType());
        // Builds the spawn-egg id by appending "_spawn_egg" to the entity type path in the same
        // namespace, so "minecraft:zombie" gives "minecraft:zombie_spawn_egg".
        ResourceLocation eggId = new ResourceLocation(typeId.m_135827_(), typeId.m_135815_() + "_spawn_egg");
        Item egg = ForgeRegistries.ITEMS.getValue(eggId);
        return egg == null ? ItemStack.f_41583_ : new ItemStack(egg);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While the picker is open, every click goes to the picker and none reaches the wheel or
        // the super handler.
        if (pickerSlot >= 0) return pickerMouseClicked(mouseX, mouseY, button);

        // Button 0 confirms the hovered slot and button 1 opens the info panel for memory slots; a
        // right-click on an echo or an empty slot is consumed without effect.
        if (hoveredIndex >= 0 && (button == 0 || button == 1)) {
            SummonableRef ref = slots.get(hoveredIndex);
            if (button == 1) {
                if (ref != null && ref.type() == SummonableRef.Type.MEMORY) {
                    selectedMemory = resolveMemoryStack(ref.refId());
                    // resolveMemoryStack returns null for an unresolved memory, but the field must
                    // never be null because it is checked with m_41619_ every frame.
                    if (selectedMemory == null) selectedMemory = ItemStack.f_41583_;
                }
            } else {
                confirmSlot(hoveredIndex);
            }
            return true;
        }

        if (button == 1 && !selectedMemory.m_41619_()) {
            int infoX = f_96543_ - 130;
            int infoY = 20;
            // The 120 by 120 box here matches renderMemoryInfoPanel's size and position; a
            // right-click inside it keeps the panel open.
            if (!(mouseX >= infoX) || !(mouseX <= (double) (infoX + 120))
                    || !(mouseY >= infoY) || !(mouseY <= (double) (infoY + 120))) {
                selectedMemory = ItemStack.f_41583_;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    private void confirmAndClose() {
        // With the picker open, the key closes the picker and calls m_7379_ without assigning
        // anything.
        if (pickerSlot >= 0) { pickerSlot = -1; m_7379_(); return; }
        if (hoveredIndex >= 0) {
            confirmSlot(hoveredIndex);
            // confirmSlot may have opened the picker for an empty slot or already called m_7379_
            // from a summon path; in either case the m_7379_ below is skipped.
            if (pickerSlot >= 0 || Minecraft.m_91087_().f_91080_ != this) return;
        }
        m_7379_();
    }

    /**
     * Single entry point for a confirmed slot, shared by left-click and the key-driven confirm:
     * empty slots open the picker, filled ones summon or dismiss.
     */
    private void confirmSlot(int slot) {
        SummonableRef ref = slots.get(slot);
        if (ref == null) {
            openPicker(slot);
        } else {
            handleSlotClick(ref);
        }
    }

    private void handleSlotClick(SummonableRef ref) {
        if (ref.type() == SummonableRef.Type.MEMORY) {
            ItemStack memoryStack = resolveMemoryStack(ref.refId());
            if (memoryStack != null) handleMemoryClick(memoryStack);
        } else {
            // The summoned state is read before m_7379_ so the packet and the sound both reflect
            // the state at the moment of the click.
            boolean summoned = isSummoned(ref);
            m_7379_();
            DawnNetwork.sendToServer(summoned
                    ? new C2SDismissEchoPacket(ref.refId())
                    : new C2SSummonEchoPacket(ref.refId()));
            Player player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                player.m_5496_(summoned ? SoundEvents.f_11852_ : SoundEvents.f_11767_, 1f, 1f);
            }
        }
    }

    private void openPicker(int slot) {
        pickerSlot = slot;
        // The scroll resets so a shorter list from the last picker cannot leave the offset past
        // its end.
        pickerScroll = 0;
        pickerEntries = buildPickerEntries();
    }

    private List<PickerEntry> buildPickerEntries() {
        List<PickerEntry> entries = new ArrayList<>();
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return entries;

        // Refs in other slots are excluded, but the ref already in the slot being edited stays
        // listed; contains relies on SummonableRef equality by type and id.
        Set<SummonableRef> assignedElsewhere = slots.entrySet().stream()
                .filter(entry -> entry.getKey() != pickerSlot)
                .map(Map.Entry::getValue)
                .collect(Collectors.toSet());

        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soulCore -> {
            for (ItemStack stack : soulCore.getMemories()) {
                // Memories without a MemoryUUID tag cannot be referenced by a SummonableRef, so
                // they are never offered.
                if (!stack.m_41782_() || !stack.m_41783_().m_128403_("MemoryUUID")) continue;
                UUID uuid = stack.m_41783_().m_128342_("MemoryUUID");
                SummonableRef ref = new SummonableRef(SummonableRef.Type.MEMORY, uuid);
                if (assignedElsewhere.contains(ref)) continue;
                entries.add(new PickerEntry(ref, stack, stack.m_41786_().getString()));
            }
        });

        // Echoes are appended after all memories, so the picker always lists memories first in
        // soul-core order.
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(roster -> {
            for (EchoTemplate template : roster.getOwnedEchoTemplates()) {
                SummonableRef ref = new SummonableRef(SummonableRef.Type.ECHO, template.id());
                if (assignedElsewhere.contains(ref)) continue;
                ItemStack icon = resolveEchoIcon(template.id());
                entries.add(new PickerEntry(ref, icon, template.entityType().m_20676_().getString()));
            }
        });

        return entries;
    }

    private void renderPicker(GuiGraphics g, Font font, int cx, int cy) {
        int width = 160;
        // Eight rows of 18 pixels plus 24 for the header give a 168-pixel-high panel;
        // pickerMouseClicked repeats this geometry and must stay in step with it.
        int height = PICKER_ROWS_VISIBLE * PICKER_ROW_HEIGHT + 24;
        int x = cx - width / 2;
        int y = cy - height / 2;

        drawGlassPanel(g, x, y, width, height);
        g.m_280137_(font, "Assign to Slot", cx, y + 6, 0xDDDDFF);

        if (pickerEntries.isEmpty()) {
            g.m_280137_(font, "Nothing owned yet.", cx, y + height / 2, 0xAAAAAA);
            return;
        }

        // Caps the rows at what remains after the scroll offset; with 11 entries and scroll 3,
        // rows for entries 3 to 10 are drawn.
        int visible = Math.min(PICKER_ROWS_VISIBLE, pickerEntries.size() - pickerScroll);
        for (int i = 0; i < visible; i++) {
            PickerEntry entry = pickerEntries.get(pickerScroll + i);
            int rowY = y + 20 + i * PICKER_ROW_HEIGHT;
            if (!entry.iconStack().m_41619_()) g.m_280480_(entry.iconStack(), x + 6, rowY);
            g.m_280488_(font, entry.label(), x + 26, rowY + 4, 0xFFFFFF);
        }
    }

    private boolean pickerMouseClicked(double mouseX, double mouseY, int button) {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        int width = 160;
        int height = PICKER_ROWS_VISIBLE * PICKER_ROW_HEIGHT + 24;
        int x = cx - width / 2;
        int y = cy - height / 2;

        // A right-click anywhere, or any click outside the panel, closes the picker without
        // assigning.
        if (button == 1 || mouseX < x || mouseX > x + width || mouseY < y || mouseY > y + height) {
            pickerSlot = -1;
            return true;
        }

        int visible = Math.min(PICKER_ROWS_VISIBLE, pickerEntries.size() - pickerScroll);
        for (int i = 0; i < visible; i++) {
            int rowY = y + 20 + i * PICKER_ROW_HEIGHT;
            if (mouseY >= rowY && mouseY < rowY + PICKER_ROW_HEIGHT) {
                PickerEntry entry = pickerEntries.get(pickerScroll + i);
                // Only the request is sent; the slot map changes when the loadout capability is
                // updated and refreshItems picks it up on a later render.
                DawnNetwork.sendToServer(new C2SAssignSummoningSlotPacket(pickerSlot, entry.ref()));
                pickerSlot = -1;
                return true;
            }
        }
        // Clicks on the header or the blank area below the last row are consumed so they never
        // fall through to the wheel.
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (pickerSlot >= 0) {
            // Positive delta scrolls up toward 0; the downward limit keeps the last page full, so
            // 11 entries allow offsets 0 to 3.
            if (delta > 0 && pickerScroll > 0) pickerScroll--;
            else if (delta < 0 && pickerScroll + PICKER_ROWS_VISIBLE < pickerEntries.size()) pickerScroll++;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private int resolveHoveredIndex(int mouseX, int mouseY, int cx, int cy, int slotCount) {
        if (slotCount <= 0) return -1;
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Inside the dead-zone radius around the centre no slot counts as hovered, so the centre
        // readout shows the title.
        if (distance < DEAD_ZONE_RADIUS) return -1;

        // Adding π/2 makes straight up angle 0, matching the slot layout in the render pass; the
        // mouse at (cx - 50, cy) gives π + π/2 = 3π/2, which divided by the π/4 slice is slot 6.
        double angle = Math.atan2(dy, dx) + Math.PI / 2;
        if (angle < 0) angle += 2 * Math.PI;
        double slice = 2 * Math.PI / slotCount;
        // Rounding centres each slice on its icon, and the modulo folds an angle just under 2π,
        // which rounds to 8, back to slot 0.
        return (int) Math.round(angle / slice) % slotCount;
    }

    private void handleMemoryClick(ItemStack clickedMemory) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (soulCore == null) return;

        boolean isSummoned = soulCore.getSummonedMemories().stream()
                .anyMatch(summoned -> MemoryHelper.isSameMemory(summoned, clickedMemory));

        // Armor memories can be dismissed only when every piece of the set is found in the main
        // inventory list or the armor slots; summoning is not blocked by missing pieces.
        if (MemoryHelper.isArmorMemoryRepresentative(clickedMemory)) {
            AbstractArmorMemory armorMemory = MemoryRegistry.getArmorSetMemoryByItem(clickedMemory);
            Item[] armorPieceItems;

            if (armorMemory != null) {
                ItemStack[] armorPieces = armorMemory.getArmorPieces();
                armorPieceItems = new Item[armorPieces.length];
                for (int i = 0; i < armorPieces.length; i++) armorPieceItems[i] = armorPieces[i].m_41720_();
            } else {
                // With no registered armor-set memory, the piece list comes from MemoryHelper's
                // vanilla set lookup; a null result aborts the click.
                armorPieceItems = MemoryHelper.getVanillaArmorSetPieces(clickedMemory.m_41720_());
            }

            if (armorPieceItems == null) return;

            boolean hasAllPieces = true;
            for (Item armorPieceItem : armorPieceItems) {
                boolean foundPieceInInventory = player.m_150109_().f_35974_.stream()
                        .anyMatch(stack -> !stack.m_41619_() && stack.m_150930_(armorPieceItem));
                boolean foundPieceInArmorSlots = StreamSupport.stream(player.m_6168_().spliterator(), false)
                        .anyMatch(stack -> !stack.m_41619_() && stack.m_150930_(armorPieceItem));
                if (!foundPieceInInventory && !foundPieceInArmorSlots) { hasAllPieces = false; break; }
            }

            if (hasAllPieces || !isSummoned) toggleMemorySummon(clickedMemory);

        } else if (MemoryHelper.isCurioMemory(clickedMemory.m_41720_())) {
            // A summoned curio memory is dismissed through the stack in slot 0 of its curio slot
            // type, and only when ItemStack.m_41656_ reports it matches the clicked memory.
            if (isSummoned) {
                ICuriosItemHandler curiosInventory = CuriosApi.getCuriosInventory(player).resolve().get();
                Map<String, ICurioStacksHandler> curios = curiosInventory.getCurios();
                ICurioStacksHandler curioHandler = curios.get(MemoryHelper.getCurioMemoryFromStack(clickedMemory).getCurioSlot());
                ItemStack curioItem = curioHandler.getStacks().getStackInSlot(0);
                if (ItemStack.m_41656_(curioItem, clickedMemory)) toggleMemorySummon(curioItem);
            } else {
                toggleMemorySummon(clickedMemory);
            }

        } else if (isSummoned) {
            // A summoned plain memory is dismissed through the matching live stack, taken from the
            // main inventory list or else the m_21206_ stack; when neither matches, nothing is
            // sent.
            ItemStack matchingStack = player.m_150109_().f_35974_.stream()
                    .filter(stack -> !stack.m_41619_() && MemoryHelper.isSameMemory(stack, clickedMemory))
                    .findFirst()
                    .orElseGet(() -> {
                        ItemStack offhand = player.m_21206_();
                        return (!offhand.m_41619_() && MemoryHelper.isSameMemory(offhand, clickedMemory)) ? offhand : null;
                    });
            if (matchingStack != null) toggleMemorySummon(matchingStack);
        } else {
            toggleMemorySummon(clickedMemory);
        }
    }

    /**
     * Re-checks the summoned state against the passed stack, then calls m_7379_ and sends exactly
     * one summon or dismiss packet chosen by memory category.
     */
    private void toggleMemorySummon(ItemStack memoryStack) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soulCore -> {
            boolean isSummoned = soulCore.getSummonedMemories().stream()
                    .anyMatch(summoned -> MemoryHelper.isSameMemory(summoned, memoryStack));
            m_7379_();

            // The curio check comes before the armor check, so a stack that passes both is sent as
            // a curio memory.
            if (MemoryHelper.isCurioMemory(memoryStack.m_41720_())) {
                DawnNetwork.sendToServer(isSummoned
                        ? new C2SDismissCurioMemoryPacket(memoryStack)
                        : new C2SSummonCurioMemoryPacket(memoryStack));
            } else if (MemoryHelper.isArmorMemoryRepresentative(memoryStack)) {
                DawnNetwork.sendToServer(isSummoned
                        ? new C2SDismissArmorMemoryPacket(memoryStack)
                        : new C2SSummonArmorMemoryPacket(memoryStack));
            } else {
                DawnNetwork.sendToServer(isSummoned
                        ? new C2SDismissItemMemoryPacket(memoryStack)
                        : new C2SSummonItemMemoryPacket(memoryStack));
            }
        });
    }

    private void renderMemoryInfoPanel(GuiGraphics g, ItemStack memory, int x, int y) {
        int width = 120;
        int height = 120;
        drawGlassPanel(g, x, y, width, height);

        g.m_280137_(this.f_96547_, "Memory Runes", x + width / 2, y + 6, 0xDDDDFF);
        g.m_280480_(memory, x + 4, y + 20);
        g.m_280430_(this.f_96547_, memory.m_41786_(), x + 24, y + 24, 0xFFFFFF);

        if (memory.m_41782_()) {
            // Up to three strings from the tag's m_128431_ collection are listed in its iteration
            // order, 10 pixels apart below the name.
            List<String> lines = memory.m_41783_().m_128431_().stream().toList();
            for (int i = 0; i < Math.min(lines.size(), 3); i++) {
                g.m_280488_(this.f_96547_, lines.get(i), x + 8, y + 40 + i * 10, 0xAAAAAA);
            }
        } else {
            g.m_280488_(this.f_96547_, "No extra info.", x + 8, y + 40, 0xAAAAAA);
        }
    }

    private void drawGlassPanel(GuiGraphics g, int x, int y, int width, int height) {
        // A two-colour fill from the top to the bottom colour, with a 1-pixel border on top; both
        // the picker and the info panel use it.
        g.m_280024_(x, y, x + width, y + height, 0xAA222238, 0xAA111122);
        drawBorder(g, x, y, width, height, 0xFF444455);
    }

    /**
     * The four 1-pixel strips lie inside the rectangle's edges, so the border never grows the
     * panel's size.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.m_280509_(x, y, x + width, y + 1, color);
        g.m_280509_(x, y + height - 1, x + width, y + height, color);
        g.m_280509_(x, y, x + 1, y + height, color);
        g.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Only the memory-menu key is handled here; it defers confirmation to the next render pass
        // by clearing keyStillDown, and other keys go to the super handler.
        if (KeybindHandler.MEMORY_MENU_KEY.isActiveAndMatches(
                InputConstants.m_84827_(keyCode, scanCode))) {
            keyStillDown = false;
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6913_() {
        return true;
    }

    /**
     * One picker row: the ref to assign, an icon that may be empty (then no icon is drawn), and
     * the label shown beside it.
     */
    private record PickerEntry(SummonableRef ref, ItemStack iconStack, String label) {}
}
