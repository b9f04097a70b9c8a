/*
 * Shows the player's current transformation on the HUD after the hotbar is drawn. A translucent
 * banner carries the creature's translated name. Below it, a centred row of slots holds the
 * abilities that TransformationRegistry lists for that entity type. The armed slot gets a bright
 * border, each slot on cooldown gets a red veil sized to the time left, and every slot shows a
 * two-letter label.
 */
package net.melverio.shadow_slave.client.overlay;

import java.util.List;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.registry.TransformationRegistry;
import net.melverio.shadow_slave.transformation.TransformationAbility;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the static handler on the Forge event bus, on the client side only.
 */
@Mod.EventBusSubscriber(modid = "dots", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TransformationOverlay {

    /**
     * The slot is 16 px inside a 1 px border, so each slot takes 18 px on screen.
     */
    private static final int BOX_SIZE = 16;   // inner slot
    private static final int BOX_SPACING = 3; // gap between slots

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Runs only after the hotbar overlay, so the banner and slots are layered above it.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Nothing is drawn without a local player, or while the f_92062_ option flag is set.
        if (player == null || mc.f_91066_.f_92062_) return;

        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(transformation -> {
            EntityType<?> type = transformation.getCurrentTransformation();
            // A null type means no transformation is active, so neither the banner nor the slots
            // are drawn.
            if (type == null) return;

            GuiGraphics g = event.getGuiGraphics();
            Font font = mc.f_91062_;

            int screenWidth = mc.m_91268_().m_85445_();
            int screenHeight = mc.m_91268_().m_85446_();

            // ---------- creature label banner ----------
            String name = Component.m_237115_(type.m_20675_()).getString();
            // The banner is at least 80 px wide; otherwise it is the text width plus 6 px padding
            // each side. A 100 px name gives 112.
            int boxWidth = Math.max(80, font.m_92895_(name) + 12);
            // Centres the banner horizontally on the screen. Its top sits 68 px above the bottom
            // edge.
            int x = (screenWidth / 2) - (boxWidth / 2);
            int y = screenHeight - 68;

            // Paints a 14 px tall banner background in translucent black (alpha 0x77), then writes
            // the name in gold, with the x argument set to the banner's midpoint.
            g.m_280509_(x, y, x + boxWidth, y + 14, 0x77000000);
            g.m_280137_(font, name, x + boxWidth / 2, y + 3, 0xE0C060);

            // ---------- ability slot render ----------
            List<TransformationAbility> abilities = TransformationRegistry.getAbilities(type);
            // With no registered abilities, only the banner is drawn.
            if (abilities.isEmpty()) return;

            // Clamps the armed index to the last slot. With 3 abilities, an index of 5 highlights
            // slot 2. A negative index passes through unchanged and matches no slot.
            int armedIndex = Math.min(transformation.getArmedAbilityIndex(), abilities.size() - 1);

            // compute width so the row is centered
            int rowWidth = abilities.size() * BOX_SIZE +
                    (abilities.size() - 1) * BOX_SPACING;

            // Centres the row. With 3 abilities, rowWidth = 48 + 6 = 54, so rowX starts 27 px left
            // of centre.
            int rowX = (screenWidth / 2) - (rowWidth / 2);
            // Places the row 4 px below the banner's 14 px height.
            int rowY = y + 18; // slightly lowered so label has breathing room

            for (int i = 0; i < abilities.size(); i++) {
                TransformationAbility ability = abilities.get(i);

                // Slots step 19 px apart (16 px slot plus 3 px gap).
                int boxX = rowX + (i * (BOX_SIZE + BOX_SPACING));

                // --------------- selection border ---------------
                boolean armed = (i == armedIndex);
                // The armed colour is opaque; the unarmed outline is a faint translucent black.
                int borderColor = armed ? 0xFFE0C060 : 0x44000000;   // pale accent vs dark outline

                // The border is filled 1 px larger on every side and drawn before the background.
                // Only a 1 px ring of border colour stays visible around the slot.
                g.m_280509_(boxX - 1, rowY - 1,
                        boxX + BOX_SIZE + 1, rowY + BOX_SIZE + 1,
                        borderColor);

                // --------------- slot background ----------------
                g.m_280509_(boxX, rowY, boxX + BOX_SIZE, rowY + BOX_SIZE, 0xAA333333); // dark gray panel

                // --------------- cooldown overlay ---------------
                int cooldown = transformation.getAbilityCooldown(i);
                // The veil is drawn only while the stored cooldown for slot i is positive.
                if (cooldown > 0) {
                    // A tick count of 0 or less is treated as 1, so the division below never
                    // divides by zero.
                    int total = Math.max(1, ability.getCooldownTicks());
                    // The ratio is clamped to 0–1, so a stored cooldown longer than the ability's
                    // total still draws a full veil.
                    float remainingRatio = Math.max(0f, Math.min(1f, (float) cooldown /  total));

                    // The veil is anchored to the slot's bottom. With cooldown 30 of 60,
                    // filledHeight is 8 and fillTop is rowY + 8, covering the lower half; it
                    // shrinks downward as the cooldown runs out.
                    int filledHeight = (int)(BOX_SIZE * remainingRatio);
                    int fillTop = rowY + (BOX_SIZE - filledHeight);

                    // dark red veil
                    g.m_280509_(boxX, fillTop,
                            boxX + BOX_SIZE, rowY + BOX_SIZE,
                            0xAA990000);
                }

                // --- Ability label text ---
                String abilityName = ability.getName().getString();

                // Labels are the first two characters in upper case, so "Bite" shows "BI". Names
                // of two characters or fewer are shown whole.
                String label = (abilityName.length() > 2)
                        ? abilityName.substring(0, 2).toUpperCase()
                        : abilityName.toUpperCase();

                // Draws the label 2 px in and 4 px down inside the slot, in white.
                g.m_280056_(font, label,
                        boxX + 2, rowY + 4,
                        0xFFFFFF,
                        false);
            }
        });
    }
}
