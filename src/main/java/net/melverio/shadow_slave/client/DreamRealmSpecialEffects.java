package net.melverio.shadow_slave.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.melverio.shadow_slave.helpers.DreamRealmTimeHelper;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The Dream Realm's sky. Each biome keeps its own time, so the sun and moon are placed from the
 * virtual time at the camera instead of the level's clock.
 */
public class DreamRealmSpecialEffects extends DimensionSpecialEffects {
    private static final ResourceLocation SUN_LOCATION = new ResourceLocation("textures/environment/sun.png");
    private static final ResourceLocation MOON_LOCATION = new ResourceLocation("textures/environment/moon_phases.png");
    private static final float SUN_SIZE = 30.0F;
    private static final float MOON_SIZE = 20.0F;

    public DreamRealmSpecialEffects() {
        super(192.0F, true, DimensionSpecialEffects.SkyType.NORMAL, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // The overworld's fog darkening, so nights in the realm look like overworld nights.
        return fogColor.m_82542_(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
    }

    @Override
    public boolean m_5781_(int x, int z) {
        return false;
    }

    /**
     * Draws only the sun and the moon, at the angle and phase of the camera's biome. Returning true
     * keeps the game from drawing its own sun and moon at the level's time.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        setupFog.run();
        BlockPos pos = camera.m_90588_();
        float sunAngle = DreamRealmTimeHelper.getVirtualSunAngle(level, pos);
        int moonPhase = DreamRealmTimeHelper.getVirtualMoonPhase(level, pos);

        RenderSystem.enableBlend();
        // Additive blending, as the game draws its sun and moon.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.setShader(GameRenderer::m_172817_);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252961_(sunAngle));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();

        RenderSystem.setShaderTexture(0, SUN_LOCATION);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        builder.m_252986_(pose, -SUN_SIZE, 100.0F, -SUN_SIZE).m_7421_(0.0F, 0.0F).m_5752_();
        builder.m_252986_(pose, SUN_SIZE, 100.0F, -SUN_SIZE).m_7421_(1.0F, 0.0F).m_5752_();
        builder.m_252986_(pose, SUN_SIZE, 100.0F, SUN_SIZE).m_7421_(1.0F, 1.0F).m_5752_();
        builder.m_252986_(pose, -SUN_SIZE, 100.0F, SUN_SIZE).m_7421_(0.0F, 1.0F).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());

        // The moon texture holds the eight phases in four columns and two rows.
        float u0 = (moonPhase % 4) / 4.0F;
        float v0 = (moonPhase / 4 % 2) / 2.0F;
        float u1 = u0 + 0.25F;
        float v1 = v0 + 0.5F;
        RenderSystem.setShaderTexture(0, MOON_LOCATION);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        builder.m_252986_(pose, -MOON_SIZE, -100.0F, MOON_SIZE).m_7421_(u1, v1).m_5752_();
        builder.m_252986_(pose, MOON_SIZE, -100.0F, MOON_SIZE).m_7421_(u0, v1).m_5752_();
        builder.m_252986_(pose, MOON_SIZE, -100.0F, -MOON_SIZE).m_7421_(u0, v0).m_5752_();
        builder.m_252986_(pose, -MOON_SIZE, -100.0F, -MOON_SIZE).m_7421_(u1, v0).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());

        poseStack.m_85849_();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        return true;
    }
}
