/*
 * Renders the awakened human with a player model, plus armour and held-item layers. Its texture is
 * chosen by looking up the entity's skin id in AwakenedHumanEntity.SKIN_IDS, with the default
 * player skin as a fallback.
 */
package net.melverio.shadow_slave.client.renderer;

import net.melverio.shadow_slave.entities.AwakenedHumanEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * The model is typed to the entity class so the added layers can read its equipment.
 */
public class AwakenedHumanRenderer extends LivingEntityRenderer<AwakenedHumanEntity, PlayerModel<AwakenedHumanEntity>> {

    private static final ResourceLocation MISSING_SKIN =
            DefaultPlayerSkin.m_118626_();

    public AwakenedHumanRenderer(EntityRendererProvider.Context context) {
        // The false flag selects the wide-arm player model. The 0.5 value is the shadow radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    // Add armor + item-in-hand layers so the mob actually *looks* equipped
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),   // inner
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),   // outer
                context.m_266367_()));
        // Both layers are added to the renderer built by the super call, so they draw on top of
        // the base model.
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @NotNull
    @Override
    public ResourceLocation m_5478_(@NotNull AwakenedHumanEntity entity) {
        int skinId = entity.getSkinId();

        // Any id outside 0 to size−1, such as −1 or the list's size, gets the default skin instead
        // of an out-of-range lookup.
        if (skinId < 0 || skinId >= AwakenedHumanEntity.SKIN_IDS.size()) {
            // fallback to the default player skin
            return MISSING_SKIN;
        }

        String skinName = AwakenedHumanEntity.SKIN_IDS.get(skinId);
        // A skin name "x" maps to textures/entity/awakened_human/x.png in the "dots" namespace.
        return new ResourceLocation("dots", "textures/entity/awakened_human/" + skinName + ".png");
    }
}
