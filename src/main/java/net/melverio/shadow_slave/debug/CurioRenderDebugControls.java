/*
 * Client-only debug tool that lets developer-mode players move the render offsets of a worn curio
 * model with keypad keys. At the end of each client tick it reads the stack in the first garment
 * slot, or in the first head slot if that is empty. It then looks up that item's model data in the
 * renderer registry and changes an offset for each key whose m_90857_ check is true. If anything
 * changed, it re-registers new data with the updated offsets and prints them. The controls react
 * only for ids that setDevMode has added to DevModeManager.
 */
package net.melverio.shadow_slave.debug;

import net.melverio.shadow_slave.registry.CurioGeoRendererRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

@Mod.EventBusSubscriber(modid = "dots", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CurioRenderDebugControls {

    /**
     * Each step moves an axis by 0.05, so twenty steps move it by 1.0.
     */
    private static final double step = 0.05; // increment size per key press

    // Create KeyMappings
    public static final KeyMapping increaseX = new KeyMapping(
            "key.curio.inc_x", // translation key
            GLFW.GLFW_KEY_KP_6, // Keypad +X
            "key.categories.shadow_debug"
    );
    public static final KeyMapping decreaseX = new KeyMapping(
            "key.curio.dec_x", // translation key
            GLFW.GLFW_KEY_KP_4, // Keypad -X
            "key.categories.shadow_debug"
    );
    public static final KeyMapping increaseY = new KeyMapping(
            "key.curio.inc_y", // translation key
            GLFW.GLFW_KEY_KP_2, // Keypad +Y
            "key.categories.shadow_debug"
    );
    /**
     * KP_8 lowers Y while KP_2 raises it, which is the reverse of the keypad's visual up and down.
     */
    public static final KeyMapping decreaseY = new KeyMapping(
            "key.curio.dec_y", // translation key
            GLFW.GLFW_KEY_KP_8, // Keypad -Y
            "key.categories.shadow_debug"
    );
    public static final KeyMapping increaseZ = new KeyMapping(
            "key.curio.inc_z", // translation key
            GLFW.GLFW_KEY_KP_9, // Keypad +Z
            "key.categories.shadow_debug"
    );
    public static final KeyMapping decreaseZ = new KeyMapping(
            "key.curio.dec_z", // translation key
            GLFW.GLFW_KEY_KP_7, // Keypad -Z
            "key.categories.shadow_debug"
    );

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering to the END phase makes the logic run once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;

        // Only allow for users registered in DevModeManager
        var mc = Minecraft.m_91087_();

        // Without a local player there is nothing to adjust, and players missing from
        // DevModeManager's set are ignored.
        if (mc.f_91074_ == null || !DevModeManager.isDevMode(mc.f_91074_.m_20148_())) return;

        // Resolve player's curios capability
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(mc.f_91074_).resolve().orElse(null);

        if (curios == null) return;

        // Get the "garment" slot stacks
        ICurioStacksHandler garmentHandler = curios.getCurios().get("garment");

        if (garmentHandler == null) return;

        // Only slot 0 of each slot type is examined, so curios in any other garment or head slot
        // are never adjusted.
        ItemStack curioStack = garmentHandler.getStacks().getStackInSlot(0);

        // Allow for head slot too
        if (curioStack.m_41619_()) {
            // A missing head slot type ends the tick here, because the garment stack was already
            // empty.
            ICurioStacksHandler headHandler = curios.getCurios().get("head");
            if (headHandler == null) return;
            curioStack = headHandler.getStacks().getStackInSlot(0);
        }

        if (curioStack.m_41619_()) return;

        // Lookup is keyed by item, so every stack of the same item shares one set of offsets.
        CurioGeoRendererRegistry.CurioModelData modelData = CurioGeoRendererRegistry.getModelData(curioStack.m_41720_());

        if (modelData == null) return; // only allow registered curios

        // Deconstruct the registry object so it can be updated
        boolean changed = false;
        // The offsets are accumulated as doubles and cast back to float only when the data object
        // is rebuilt.
        double xOffset = modelData.getXOffset();
        double yOffset = modelData.getYOffset();
        double zOffset = modelData.getZOffset();

        // Modified by key presses
        if (increaseX.m_90857_()) {
            xOffset += step;
            changed = true;
        }

        if (decreaseX.m_90857_()) {
            xOffset -= step;
            changed = true;
        }

        // Opposite keys in the same tick cancel out (+0.05 then -0.05) but still set changed, so
        // the entry is re-registered and printed with unchanged values.
        if (increaseY.m_90857_()) {
            yOffset += step;
            changed = true;
        }

        if (decreaseY.m_90857_()) {
            yOffset -= step;
            changed = true;
        }

        if (increaseZ.m_90857_()) {
            zOffset += step;
            changed = true;
        }

        if (decreaseZ.m_90857_()) {
            zOffset -= step;
            changed = true;
        }

        if (changed) {
            // The model is kept and only the offsets are replaced. For example, an X offset of
            // 0.10 after one +X press is stored as 0.15.
            CurioGeoRendererRegistry.registerCurio(
                    curioStack.m_41720_(),
                    new CurioGeoRendererRegistry.CurioModelData(
                            modelData.getModel(),
                            (float) xOffset,
                            (float) yOffset,
                            (float) zOffset
                    )
            );
            // Values are printed to standard output at two decimals, for example x=0.15, y=-0.05,
            // z=0.00.
            System.out.printf("Curio Offset for %s: x=%.2f, y=%.2f, z=%.2f%n",
                    curioStack.m_41720_().m_5524_(), xOffset, yOffset, zOffset);
        }
    }
}
