/*
 * Puts a garment curio and a head curio on the player, holds the CurioRenderDebugControls key
 * mappings for a counted number of client ticks, and reads the X, Y and Z offsets back from
 * CurioGeoRendererRegistry's model data. The keys must do nothing until /weave devmode true, and
 * after that each held tick moves one axis by 0.05. The garment is the one moved while it is worn,
 * and the head curio is moved once the garment slot is empty. The finally block turns dev mode
 * back off and registers again the model data objects captured at the start.
 */
package net.melverio.shadow_slave.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.melverio.shadow_slave.registry.CurioGeoRendererRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** The keypad controls that nudge a worn curio's model while dev mode is on. */
class CurioRenderDebugControlsTest {
    // What the player wears; Curios shows it on the player's client.
    private static IDynamicStackHandler slot(Launcher launcher, String type) {
        // resolve().get() throws NoSuchElementException if the player has no Curios inventory, and
        // the type string picks which worn stack handler is returned.
        return CuriosApi.getCuriosInventory(launcher.getPlayer()).resolve().get().getCurios().get(type).getStacks();
    }

    private static float[] offsets(Item item) {
        CurioGeoRendererRegistry.CurioModelData data = CurioGeoRendererRegistry.getModelData(item);
        return new float[] {data.getXOffset(), data.getYOffset(), data.getZOffset()};
    }

    // The key is held down for the given number of client ticks, then let go.
    private static void hold(Launcher launcher, KeyMapping key, int ticks) {
        key.m_7249_(true);
        for (int i = 0; i < ticks; i++) launcher.tick();
        key.m_7249_(false);
    }

    @Test
    void heldKeysNudgeTheWornCuriosModelInDevModeOnly() {
        Launcher launcher = Launcher.start("Tinkerer");
        Item mantle = DawnItemRegistry.NIGHTMARE_MANTLE.get();
        Item crown = DawnItemRegistry.CROWN_OF_TWILIGHT.get();
        CurioGeoRendererRegistry.CurioModelData mantleData = CurioGeoRendererRegistry.getModelData(mantle);
        CurioGeoRendererRegistry.CurioModelData crownData = CurioGeoRendererRegistry.getModelData(crown);
        try {
            slot(launcher, "garment").setStackInSlot(0, new ItemStack(mantle));
            slot(launcher, "head").setStackInSlot(0, new ItemStack(crown));

            hold(launcher, CurioRenderDebugControls.increaseX, 2);
            // Without dev mode, two held ticks leave the mantle at its starting X of -0.5.
            assertEquals(-0.5f, offsets(mantle)[0], 1e-6);

            launcher.runCommand("/weave devmode true");
            hold(launcher, CurioRenderDebugControls.increaseX, 2);
            hold(launcher, CurioRenderDebugControls.decreaseY, 1);
            hold(launcher, CurioRenderDebugControls.increaseZ, 1);
            float[] moved = offsets(mantle);
            // Two ticks of increaseX raise X from -0.5 to -0.4, one tick of decreaseY lowers Y
            // from -2.0 to -2.05, and one tick of increaseZ raises Z from -0.5 to -0.45, which is
            // 0.05 per tick on each axis.
            assertEquals(-0.4f, moved[0], 1e-6);
            assertEquals(-2.05f, moved[1], 1e-6);
            assertEquals(-0.45f, moved[2], 1e-6);
            // The crown keeps -0.5 because only the garment moved while it was worn.
            assertEquals(-0.5f, offsets(crown)[0], 1e-6);

            // With no garment worn, the head curio is the one nudged.
            slot(launcher, "garment").setStackInSlot(0, ItemStack.f_41583_);
            hold(launcher, CurioRenderDebugControls.decreaseX, 1);
            assertEquals(-0.55f, offsets(crown)[0], 1e-6);
            // One tick of decreaseX takes the crown from -0.5 to -0.55, while the mantle, no
            // longer worn, keeps the -0.4 it reached.
            assertEquals(-0.4f, offsets(mantle)[0], 1e-6);
        } finally {
            launcher.runCommand("/weave devmode false");
            CurioGeoRendererRegistry.registerCurio(mantle, mantleData);
            CurioGeoRendererRegistry.registerCurio(crown, crownData);
        }
    }
}
