/*
 * Draws a four-slot skill bar to the right of the hotbar after the vanilla hotbar layer renders.
 * Both the aspect and loadout capabilities must be present, and the aspect rank non-null, or
 * nothing is drawn. For each frame it rebuilds the shared cooldowns map from the loadout slots.
 * Each box then gets a red fill whose height tracks remaining over maximum cooldown, the bound key
 * name and a two-letter ability label.
 */
package net.melverio.shadow_slave.client.overlay;

import java.util.HashMap;
import java.util.Map;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.skills.SkillMode;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class AbilityOverlay {
    public static final AbilityOverlay INSTANCE = new AbilityOverlay();

    private static final ResourceLocation ABILITY_LAYER = new ResourceLocation("lotm", "ability_overlay");
    /**
     * Public and mutable, keyed by ability id. It is cleared and refilled on every hotbar render,
     * so it holds only the latest frame's cooldowns.
     */
    public static Map<String, Integer> cooldowns = new HashMap<>();

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        if (mc.f_91066_.f_92062_) return;

        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            if (aspect.getAspectRank() == null) return;

            player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(assignment -> {
                if (assignment == null) return;

                Map<Integer, String> loadout = assignment.getCurrentLoadout();
                // Clearing first drops abilities that came off cooldown or left the loadout since
                // the last frame.
                cooldowns.clear();

                for (int slot = 0; slot < 4; slot++) {
                    String ability = assignment.getAbilityForSlot(slot);
                    if (ability != null && assignment.isAbilityOnCooldown(slot, ability)) {
                        cooldowns.put(ability, assignment.getCooldownForSlot(slot));
                    }
                }

                int screenWidth = mc.m_91268_().m_85445_();
                int screenHeight = mc.m_91268_().m_85446_();
                int boxSize = 20;
                int spacing = 4;
                // Starts at screen centre plus 91, the half-width of the vanilla hotbar, plus a
                // 10-pixel gap. On a 427-wide screen, x = 213 + 91 + 10 = 314.
                int x = screenWidth / 2 + 91 + 10;
                int y = screenHeight - boxSize - 1;

                GuiGraphics guiGraphics = event.getGuiGraphics();
                Font font = mc.f_91062_;

                // The index is zero-based but shown one-based, so index 0 reads "Loadout 1".
                String loadoutLabel = "Loadout " + (assignment.getCurrentLoadoutIndex() + 1);
                guiGraphics.m_280056_(font, loadoutLabel, x, y - 12, 0xFFFFFF, false);

                for (int i = 0; i < 4; i++) {
                    String abilityId = loadout.getOrDefault(i, null);
                    // Each box steps 24 pixels (20 + 4), so slots 0 to 3 start at x, x+24, x+48
                    // and x+72.
                    int boxX = x + i * (boxSize + spacing);
                    int boxY = y;

                    // A translucent dark frame one pixel larger on each side, with the grey body
                    // drawn over it.
                    guiGraphics.m_280509_(boxX - 1, boxY - 1, boxX + boxSize + 1, boxY + boxSize + 1, 0x44000000);
                    guiGraphics.m_280509_(boxX, boxY, boxX + boxSize, boxY + boxSize, 0xAA333333);

                    if (abilityId != null && cooldowns.containsKey(abilityId)) {
                        // Remaining time is read from the slot that getSlotForAbility reports for
                        // this id, which is not necessarily slot i.
                        int remaining = assignment.getCooldownForSlot(assignment.getSlotForAbility(abilityId));
                        SkillMode mode = SkillNodeRegistry.getMode(abilityId);
                        // An unknown mode falls back to a total of 1, and the ratio is clamped to
                        // 0..1. For example, 30 remaining of 60 gives 0.5, a 10-pixel fill.
                        int total = mode != null ? mode.getMaxCooldown() : 1;
                        float cooldownRatio = Math.max(0f, Math.min(1f, (float) remaining / total));
                        int filledHeight = (int) (boxSize * cooldownRatio);
                        // The fill grows up from the bottom edge: with filledHeight 10 and boxY
                        // 200, the red bar spans 210 to 220.
                        int fillTop = boxY + (boxSize - filledHeight);

                        guiGraphics.m_280509_(boxX, fillTop, boxX + boxSize, boxY + boxSize, 0xAA990000);
                    }

                    // The slot is passed one-based to match the case labels in getKeyForSlot.
                    guiGraphics.m_280056_(font, getKeyForSlot(i + 1), boxX + 2, boxY + 2, 0xAAAAAA, false);

                    if (abilityId != null) {
                        SkillMode mode = SkillNodeRegistry.getMode(abilityId);
                        if (mode != null) {
                            // The label is the first two characters uppercased, drawn only when
                            // the ability has a registered mode; "shadow_step" becomes "SH".
                            String label = abilityId.length() > 2 ? abilityId.substring(0, 2).toUpperCase() : abilityId.toUpperCase();
                            guiGraphics.m_280056_(font, label, boxX + 2, boxY + 10, 0xFFFFFF, false);
                        }
                    }
                }
            });
        });
    }

    /**
     * Maps 1..4 to the four skill key bindings and returns the bound key's display text. Any other
     * index, or a missing binding, yields "?".
     */
    private static String getKeyForSlot(int slotIndex) {
        KeyMapping key = switch (slotIndex) {
            case 1 -> KeybindHandler.SKILL_KEY_1;
            case 2 -> KeybindHandler.SKILL_KEY_2;
            case 3 -> KeybindHandler.SKILL_KEY_3;
            case 4 -> KeybindHandler.SKILL_KEY_4;
            default -> null;
        };
        return key == null ? "?" : key.m_90863_().getString();
    }
}
