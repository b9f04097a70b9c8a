/*
 * Draws a GeckoLib item model on an entity as a Curios accessory and moves it with the wearer.
 * render looks up the item's offsets in CurioGeoRendererRegistry. If the same stack sits in the
 * entity's "garment" slot it adds a lean, and if it sits in the "head" slot it adds head yaw and
 * pitch. It then applies the offset through applyTransform and hands the stack to the inherited
 * GeckoLib draw with ItemDisplayContext.NONE. Subclasses pass in the GeoModel and may override
 * applyTransform.
 */
package net.melverio.shadow_slave.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.melverio.shadow_slave.registry.CurioGeoRendererRegistry;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public abstract class CurioGeoRenderer<T extends Item & GeoAnimatable>
        extends GeoItemRenderer<T>
        implements ICurioRenderer {

    public CurioGeoRenderer(GeoModel<T> model) {
        super(model);
    }

    @Override
    public <E extends LivingEntity, M extends EntityModel<E>> void render(
            ItemStack stack, SlotContext slotContext, PoseStack matrixStack,
            RenderLayerParent<E, M> renderLayerParent, MultiBufferSource buffer,
            int light, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch) {

        // Paired with an m_85849_ call on each exit path, including the early return for
        // unregistered items.
        matrixStack.m_85836_();

        // When the wearer passes the m_6047_ check, the whole model shifts up 0.25 before any
        // slot-specific rotation.
        if (slotContext.entity().m_6047_()) {
            matrixStack.m_252880_(0.0f, 0.25f, 0.0f);
        }

        // Items with no registry data are not drawn at all, and the stack is still balanced before
        // returning.
        CurioGeoRendererRegistry.CurioModelData modelData = CurioGeoRendererRegistry.getModelData(stack.m_41720_());
        if (modelData == null) {
            matrixStack.m_85849_();
            return;
        }

        LivingEntity entity = slotContext.entity();

        // Runs only when the entity has a Curios inventory. Without one, the model is drawn with
        // just the registry offset and no lean or head tracking.
        CuriosApi.getCuriosInventory(entity).resolve().ifPresent(curiosInventory -> {
            Map<String, ICurioStacksHandler> curios = curiosInventory.getCurios();

            ICurioStacksHandler garmentHandler = curios.get("garment");
            ICurioStacksHandler headHandler = curios.get("head");

            // ── Garment: always forward lean when crouching ──────────────────────
            if (garmentHandler != null) {
                // Only slot 0 of the handler is compared with m_41728_, so a matching stack in a
                // later slot of the same type gets no extra transform.
                ItemStack garmentItem = garmentHandler.getStacks().getStackInSlot(0);
                if (ItemStack.m_41728_(garmentItem, stack) && entity.m_6047_()) {
                    // Tilts 20 degrees about X, then shifts 0.05 down and 0.08 along Z in the
                    // tilted frame.
                    Quaternionf garmentLean = new Quaternionf().rotateX((float) Math.toRadians(20));
                    matrixStack.m_252781_(garmentLean);
                    matrixStack.m_252880_(0.0f, -0.05f, 0.08f);
                }
            }

            // ── Head: track yaw and pitch ────────────────────────────────────────
            if (headHandler != null) {
                ItemStack headItem = headHandler.getStacks().getStackInSlot(0);
                if (ItemStack.m_41728_(headItem, stack)) {
                    Quaternionf headRotation = new Quaternionf().rotateY((float) Math.toRadians(netHeadYaw));
                    Quaternionf headPitchRot = new Quaternionf().rotateX((float) Math.toRadians(headPitch));
                    Quaternionf combined = new Quaternionf();
                    // The result is yaw times pitch, so pitch acts in the already-yawed frame;
                    // reversing the order changes the result once both angles are non-zero.
                    headRotation.mul(headPitchRot, combined);
                    matrixStack.m_252781_(combined);
                }
            }
        });

        applyTransform(modelData, matrixStack);
        this.m_108829_(stack, ItemDisplayContext.NONE, matrixStack, buffer, light, OverlayTexture.f_118083_);

        matrixStack.m_85849_();
    }

    /**
     * Translates by the registry's X, Y and Z after any lean or head rotation, so the offsets are
     * measured in the rotated frame.
     */
    protected void applyTransform(CurioGeoRendererRegistry.CurioModelData modelData, PoseStack matrixStack) {
        matrixStack.m_252880_(modelData.getXOffset(), modelData.getYOffset(), modelData.getZOffset());
    }
}
