/*
 * Renders a cursed wraith linked by UUID to a player. It is drawn only on the client whose local
 * player is that owner. The texture follows the owner's skin. Opacity rises with the owner's
 * soul-core madness and pulses slightly over time. The model is posed and drawn directly in the
 * render method, with every vertex carrying the computed alpha.
 */
package net.melverio.shadow_slave.client.renderer;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Optional;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.entities.CursedWraithEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public class CursedWraithRenderer extends LivingEntityRenderer<CursedWraithEntity, PlayerModel<CursedWraithEntity>> {

    public CursedWraithRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(CursedWraithEntity entity) {
        // An empty owner UUID gives the default player skin.
        Optional<UUID> opt = entity.getSoSUUID();

        if (opt.isEmpty()) {
            return DefaultPlayerSkin.m_118626_();
        }

        UUID uuid = opt.get();
        Minecraft mc = Minecraft.m_91087_();
        Player localPlayer = mc.f_91074_;

        // When the owner is the local player, the skin comes from DefaultPlayerSkin keyed by that
        // player's UUID.
        if (localPlayer != null && uuid.equals(localPlayer.m_20148_())) {
            return DefaultPlayerSkin.m_118627_(localPlayer.m_20148_());
        }

        // Fallback: no local player available or different player
        GameProfile profile = new GameProfile(uuid, "wraith");
        // For any other owner, a profile is built from the UUID with a fixed name and resolved
        // through m_91109_.
        return mc.m_91109_().m_240306_(profile);
    }

    @Override
    public boolean m_5523_(@NotNull CursedWraithEntity entity, @NotNull Frustum frustum, double x, double y, double z)
    {
        // Only render for the SoS player who owns this wraith
        Player localPlayer = Minecraft.m_91087_().f_91074_;
        // With no local player, nothing can own the view, so the wraith is culled.
        if (localPlayer == null) return false;

        // If the entity doesn't know its owner, don't render it at all
        return entity.getSoSUUID()
                .map(uuid -> uuid.equals(localPlayer.m_20148_()))
                .orElse(false)
                // plus the normal frustum check
                && super.m_5523_(entity, frustum, x, y, z);
    }

    @Override
    public void m_7392_(CursedWraithEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // This alpha is used when no owner is found in the client level or the owner has no soul
        // core.
        float alpha = 0.4f; // default

        // Try to get the owner from the client level
        Player owner = null;
        if (Minecraft.m_91087_().f_91073_ != null) {
            owner = Minecraft.m_91087_().f_91073_.m_46003_(entity.getSoSUUID().orElse(null));
        }

        if (owner != null) {
            SoulCoreComponent soul = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soul != null) {
                float madness = soul.getMadness();
                float dynamic = Mth.m_14179_(madness / 100f, 0.4f, 1.0f);
                // Adds a sine pulse of ±0.05 on top of the madness-based value. The argument grows
                // by 0.5 per tick, so one full cycle takes about 12.6 ticks.
                alpha = dynamic + (float) Math.sin((entity.f_19797_ + partialTicks) * 0.5f) * 0.05f;
                // Keeps alpha between 0.1 and 1.0, so high madness plus the pulse never exceeds
                // full opacity.
                alpha = Mth.m_14036_(alpha, 0.1f, 1.0f);
            }
        }

        int alphaInt = (int)(alpha * 255);
        FastColor.ARGB32.m_13660_(alphaInt, 255, 255, 255);

        // Render the model skin here manually (based on LivingEntityRenderer behavior)
        poseStack.m_85836_();
        // Pushes a new pose and turns the model by 180 minus a body yaw blended from two rotation
        // fields with partialTicks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_)));
        float scale = 15f / 16f;
        // The negative x and y flip the model's axes. The 15/16 factor shrinks it to 0.9375 size.
        poseStack.m_85841_(-scale, -scale, scale);

        // Offset the model downwards
        poseStack.m_85837_(0.0, -1.501f, 0.0);

        // Uses the same texture and render type that m_7225_ returns, so both paths draw the
        // wraith alike.
        RenderType renderType = RenderType.m_110473_(this.m_5478_(entity));
        VertexConsumer vertexConsumer = buffer.m_6299_(renderType);

        // Update the model properly so it animates (important for smooth look)
        ((PlayerModel) this.f_115290_).m_6973_(
                entity,
                0f, // limbSwing
                0f, // limbSwingAmount
                entity.f_19797_ + partialTicks, // ageInTicks
                entity.m_6080_() - entity.f_20883_, // netHeadYaw relative to body
                entity.m_146909_() // headPitch
        );

        // colorAlpha = explicit vertex alpha override
        float a = alpha;
        // The white tint leaves the skin colours unchanged, so only the alpha varies.
        float r = 1.0f;
        float g = 1.0f;
        float b = 1.0f;

        // Render the model
        ((PlayerModel) this.f_115290_).m_7695_(
                poseStack,
                vertexConsumer,
                packedLight,
                OverlayTexture.f_118083_,
                r, g, b, a
        );

        // Pops the pose pushed earlier, so the rotation, scale and offset do not carry into later
        // renders.
        poseStack.m_85849_();
    }

    /**
     * Returns true only when the entity's level is a ServerLevel, its owner is found there, and
     * the owner's madness, truncated to an int, is above 80. A madness of 80.9 truncates to 80 and
     * returns false.
     */
    @Override
    protected boolean m_5936_(CursedWraithEntity entity)
    {
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            // attempt to find the owner
            Optional<UUID> opt = entity.getSoSUUID();
            if (opt.isEmpty()) return false;

            Player player = serverLevel.m_46003_(opt.get());
            if (player == null) return false;

            // check madness
            return player.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                    .map(SoulCoreComponent::getMadness)
                    .map(m -> m.intValue() > 80)
                    .orElse(false);
        }

        return false;
    }

    /**
     * Ignores the visibility, translucency and glow flags and always uses the translucent type
     * built from the wraith's texture.
     */
    @Override
    @NotNull
    protected RenderType m_7225_(CursedWraithEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return RenderType.m_110473_(this.m_5478_(entity));
    }
}
