/*
 * Shows a list of pooled abilities as slots spaced evenly on a circle around the screen center,
 * and picks the slot the mouse points toward. Each call to the drawing method m_88315_ recomputes
 * hoveredIndex from the mouse's angle and distance from the center. confirmAndClose later reads
 * that stored index, so a confirm uses the slot chosen during the latest draw, not the click
 * position. Releasing the bound key only clears keyStillDown, and the next draw confirms and
 * closes instead of painting. A left click confirms, a right click closes without firing, and a
 * slot that isOnCooldown reports as cooling down closes without firing.
 */
package net.melverio.shadow_slave.client.screen;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.handlers.MemoryWheelInputHandler;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryAbilityPoolHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Circular ability wheel.
 *
 *   The mouse aims at a slot; left-clicking or releasing the ability key fires it.
 *   Right-click or Esc cancels. Slots on cooldown are drawn red and can't be fired.
 */
public class MemoryWheelScreen extends Screen {

    /**
     * Slot centers sit RADIUS pixels from the screen center; a mouse closer than DEAD_ZONE_RADIUS
     * selects no slot, which the center shows as "Cancel".
     */
    private static final int RADIUS             = 70;
    private static final int DEAD_ZONE_RADIUS   = 18;
    private static final int ICON_SIZE          = 20;

    // True while the bound key is still held; cleared when its release is seen in the
    // key-release handler.
    private boolean keyStillDown = true;

    /**
     * List order sets slot positions: index 0 is at the top and later indices follow clockwise.
     */
    private final List<MemoryAbilityPoolHelper.PooledAbility> pool;
    /**
     * -1 means no slot is selected; written only by resolveHoveredIndex during drawing, and read
     * by the center label and confirmAndClose.
     */
    private int hoveredIndex = -1;

    public MemoryWheelScreen(List<MemoryAbilityPoolHelper.PooledAbility> pool) {
        super(Component.m_237113_("Memory Abilities"));
        this.pool = pool;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        // No widgets; we paint everything ourselves.
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Half of f_96543_ and f_96544_ gives the wheel's center; the click handler derives the
        // same point the same way.
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // After the key release is seen, this draw paints nothing: it fires the slot hovered in
        // the previous draw and closes.
        if (!keyStillDown) {
            confirmAndClose(centerX, centerY);
            return;
        }

        // Refreshed before painting so the highlight and the center text agree with what a confirm
        // would fire.
        hoveredIndex = resolveHoveredIndex(mouseX, mouseY, centerX, centerY);

        Font font = Minecraft.m_91087_().f_91062_;
        int count = pool.size();
        for (int i = 0; i < count; i++) {
            // Index 0 lands at -π/2, which is straight up because screen y grows downward; with 4
            // slots, i = 1 gives angle 0, so that slot sits 70 px to the right, making the order
            // clockwise.
            double angle = (2 * Math.PI * i / count) - Math.PI / 2;
            // Subtracting half of ICON_SIZE turns the point on the circle into the icon's top-left
            // corner; the cast truncates toward zero.
            int iconX = centerX + (int)(Math.cos(angle) * RADIUS) - ICON_SIZE / 2;
            int iconY = centerY + (int)(Math.sin(angle) * RADIUS) - ICON_SIZE / 2;

            MemoryAbilityPoolHelper.PooledAbility entry = pool.get(i);
            boolean hovered = i == hoveredIndex;
            boolean onCooldown = isOnCooldown(entry);

            // Cooldown red takes priority over the hover green, so a hovered slot that is cooling
            // down still shows red.
            int bg = onCooldown ? 0xAA552222 : (hovered ? 0xAA557755 : 0xAA333333);
            // A frame 1 px larger than the icon on each side, white when hovered and faint
            // otherwise; it is painted before the icon fill, which covers its middle.
            graphics.m_280509_(iconX - 1, iconY - 1, iconX + ICON_SIZE + 1, iconY + ICON_SIZE + 1,
                hovered ? 0xFFFFFFFF : 0x44000000);
            graphics.m_280509_(iconX, iconY, iconX + ICON_SIZE, iconY + ICON_SIZE, bg);

            String shortLabel = shortLabel(entry.enchantment().getName());
            graphics.m_280137_(font, shortLabel,
                iconX + ICON_SIZE / 2, iconY + ICON_SIZE / 2 - 4, 0xFFFFFF);

            // The source label goes 2 px below the icon.
            graphics.m_280137_(font, entry.sourceLabel(),
                iconX + ICON_SIZE / 2, iconY + ICON_SIZE + 2, 0xAAAAAA);
        }

        // The center shows the hovered ability's full name, plus a red warning if it is cooling
        // down.
        if (hoveredIndex >= 0) {
            MemoryAbilityPoolHelper.PooledAbility hoveredEntry = pool.get(hoveredIndex);
            graphics.m_280137_(font, hoveredEntry.enchantment().getName(),
                centerX, centerY - 5, 0xFFFFFF);
            if (isOnCooldown(hoveredEntry)) {
                graphics.m_280137_(font, "On cooldown",
                    centerX, centerY + 5, 0xFF5555);
            }
        } else {
            graphics.m_280137_(font, "Cancel",
                centerX, centerY - 4, 0xAAAAAA);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // Button 0 confirms using hoveredIndex from the last draw; the click coordinates are not
        // used.
        if (button == 0) {
            confirmAndClose(centerX, centerY);
            return true;
        }

        // Button 1 closes through m_7379_ without firing anything.
        if (button == 1) {
            m_7379_();
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Always closes the screen; it fires only when a slot is hovered and not cooling down, and the
     * sound plays only when a player exists.
     */
    private void confirmAndClose(int centerX, int centerY) {
        if (hoveredIndex >= 0) {
            MemoryAbilityPoolHelper.PooledAbility entry = pool.get(hoveredIndex);
            if (!isOnCooldown(entry)) {
                MemoryWheelInputHandler.fire(entry);
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 1.0f, 1.2f);
                }
            }
        }
        m_7379_();
    }

    private int resolveHoveredIndex(int mouseX, int mouseY, int centerX, int centerY) {
        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Inside the dead zone no slot is chosen, so a confirm there only closes.
        if (distance < DEAD_ZONE_RADIUS) {
            return -1;
        }

        // atan2 measures from the positive X axis clockwise in screen coords. Shift by 90° so
        // angle 0 points up to match how slots are laid out around the circle.
        double angle = Math.atan2(dy, dx) + Math.PI / 2;
        // atan2 returns (-π, π], and after the shift the range is (-π/2, 3π/2]; negatives are
        // wrapped into [0, 2π). For example, the mouse straight above the center gives -π/2 + π/2
        // = 0, which is slot 0.
        if (angle < 0) angle += 2 * Math.PI;

        int count = pool.size();
        double slice = 2 * Math.PI / count;
        // Rounding picks the nearest slot center, and % folds angles near a full turn back to slot
        // 0. For example, with 4 slots the slice is π/2, and an angle of 1.9π gives round(3.8) =
        // 4, and 4 % 4 = 0.
        return (int) Math.round(angle / slice) % count;
    }

    private boolean isOnCooldown(MemoryAbilityPoolHelper.PooledAbility entry) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, every slot counts as ready.
        if (mc.f_91073_ == null) return false;
        var stack = entry.sourceStack();
        // Passes the level's m_46467_ value to EnchantmentHelper as the reference point for the
        // cooldown check.
        return EnchantmentHelper
            .isAbilityOnCooldown(stack, entry.enchantmentId(), mc.f_91073_.m_46467_());
    }

    private String shortLabel(String displayName) {
        // 3-char label for the icon; keeps only letters and digits.
        String cleaned = displayName.replaceAll("[^A-Za-z0-9]", "");
        // A name with no letters or digits gets "?" so the icon is never blank.
        if (cleaned.isEmpty()) return "?";
        return cleaned.length() > 3 ? cleaned.substring(0, 3).toUpperCase() : cleaned.toUpperCase();
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Only the configured ability key is consumed here; any other key goes to super unchanged.
        if (KeybindHandler.MEMORY_ABILITY_KEY.isActiveAndMatches(
                InputConstants.m_84827_(keyCode, scanCode))) {
            // Key released: the next render fires the hovered slot and closes the wheel.
            keyStillDown = false;
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6913_() {
        return true;
    }
}
