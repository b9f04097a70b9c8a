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
import net.melverio.shadow_slave.helpers.DreamRealmWeatherHelper;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The Dream Realm's sky. Each biome keeps its own time, so the sun and moon are placed from the
 * virtual time at the camera instead of the level's clock.
 */
public class DreamRealmSpecialEffects extends DimensionSpecialEffects {
    private static final ResourceLocation SUN_LOCATION = new ResourceLocation("textures/environment/sun.png");
    private static final ResourceLocation MOON_LOCATION = new ResourceLocation("textures/environment/moon_phases.png");
    private static final float SUN_SIZE = 30.0F;
    private static final float MOON_SIZE = 20.0F;
    private static final long STAR_SEED = 10842L;
    private static final int STAR_COUNT = 1500;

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
     * Draws the sky at the time of the camera's biome. Returning true keeps the game from drawing
     * its own sky pass, which would follow the level's time, so everything that pass draws is
     * drawn here: the dome in the biome's sky colour, the sunrise glow, the sun, the moon and the
     * stars, each dimmed by night and rain as the game dims them.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        setupFog.run();
        BlockPos pos = camera.m_90588_();
        float sunAngle = DreamRealmTimeHelper.getVirtualSunAngle(level, pos);
        int moonPhase = DreamRealmTimeHelper.getVirtualMoonPhase(level, pos);
        float rain = DreamRealmWeatherHelper.getVirtualRainLevel(level, pos);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();

        // The dome: full daylight down to none as the sun sets, darker in the rain.
        float daylight = Mth.m_14036_(Mth.m_14089_(sunAngle) * 2.0F + 0.5F, 0.0F, 1.0F) * (1.0F - rain * 0.75F);
        int skyColor = level.m_204166_(pos).m_203334_().m_47463_();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172808_);
        RenderSystem.setShaderColor((skyColor >> 16 & 255) / 255.0F * daylight,
                (skyColor >> 8 & 255) / 255.0F * daylight, (skyColor & 255) / 255.0F * daylight, 1.0F);
        Matrix4f domePose = poseStack.m_85850_().m_252922_();
        builder.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85814_);
        builder.m_252986_(domePose, 0.0F, 16.0F, 0.0F).m_5752_();
        for (int degrees = -180; degrees <= 180; degrees += 45) {
            float angle = (float) Math.toRadians(degrees);
            builder.m_252986_(domePose, 512.0F * Mth.m_14089_(angle), 16.0F, 512.0F * Mth.m_14031_(angle)).m_5752_();
        }
        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The sunrise glow, on the horizon where the sun stands.
        float[] glow = m_7518_(sunAngle / ((float) Math.PI * 2F), partialTick);
        if (glow != null) {
            RenderSystem.setShader(GameRenderer::m_172811_);
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(sunAngle) < 0.0F ? 270.0F : 90.0F));
            Matrix4f glowPose = poseStack.m_85850_().m_252922_();
            builder.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
            builder.m_252986_(glowPose, 0.0F, 100.0F, 0.0F).m_85950_(glow[0], glow[1], glow[2], glow[3]).m_5752_();
            for (int i = 0; i <= 16; i++) {
                float angle = i * ((float) Math.PI * 2F) / 16.0F;
                builder.m_252986_(glowPose, Mth.m_14031_(angle) * 120.0F, Mth.m_14089_(angle) * 120.0F,
                        -Mth.m_14089_(angle) * 40.0F * glow[3]).m_85950_(glow[0], glow[1], glow[2], 0.0F).m_5752_();
            }
            BufferUploader.m_231202_(builder.m_231175_());
            poseStack.m_85849_();
        }

        // Additive blending, as the game draws its sun and moon.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F - rain);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252961_(sunAngle));
        Matrix4f pose = poseStack.m_85850_().m_252922_();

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

        // The stars turn with the sun and show as the daylight goes.
        float night = Mth.m_14036_(0.75F - Mth.m_14089_(sunAngle) * 2.0F, 0.0F, 1.0F);
        float starLight = night * night * 0.5F * (1.0F - rain);
        if (starLight > 0.0F) {
            RenderSystem.setShader(GameRenderer::m_172808_);
            RenderSystem.setShaderColor(starLight, starLight, starLight, starLight);
            // A fixed seed keeps every star in its place from frame to frame.
            RandomSource random = RandomSource.m_216335_(STAR_SEED);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            for (int i = 0; i < STAR_COUNT; i++) {
                Vector3f star = new Vector3f(random.m_188501_() * 2.0F - 1.0F, random.m_188501_() * 2.0F - 1.0F,
                        random.m_188501_() * 2.0F - 1.0F);
                float size = 0.15F + random.m_188501_() * 0.1F;
                // Only points inside the unit ball are kept, so the stars spread evenly over the sky.
                if (star.lengthSquared() <= 0.01F || star.lengthSquared() >= 1.0F) continue;
                star.normalize(100.0F);
                boolean nearPole = Math.abs(star.y) > 90.0F;
                Vector3f side = new Vector3f(star).cross(nearPole ? 1.0F : 0.0F, nearPole ? 0.0F : 1.0F, 0.0F).normalize(size);
                Vector3f up = new Vector3f(star).cross(side).normalize(size);
                builder.m_252986_(pose, star.x - side.x - up.x, star.y - side.y - up.y, star.z - side.z - up.z).m_5752_();
                builder.m_252986_(pose, star.x + side.x - up.x, star.y + side.y - up.y, star.z + side.z - up.z).m_5752_();
                builder.m_252986_(pose, star.x + side.x + up.x, star.y + side.y + up.y, star.z + side.z + up.z).m_5752_();
                builder.m_252986_(pose, star.x - side.x + up.x, star.y - side.y + up.y, star.z - side.z + up.z).m_5752_();
            }
            BufferUploader.m_231202_(builder.m_231175_());
        }

        poseStack.m_85849_();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        return true;
    }
}
