// Stand-in of the host's API for this mod.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public abstract class DimensionSpecialEffects {
    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
                                   boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness);

    public abstract boolean m_5781_(int x, int z);

    /**
     * The glow about the sun while it is near the horizon (its height within 0.4 of it), orange and
     * strongest at the horizon, with its alpha last; null while the sun is higher or lower.
     */
    @Nullable
    public float[] m_7518_(float timeOfDay, float partialTick) {
        float height = (float) Math.cos(timeOfDay * Math.PI * 2.0);
        if (Math.abs(height) > 0.4F) {
            return null;
        }
        return new float[] {1.0F, 0.6F, 0.3F, 1.0F - Math.abs(height) / 0.4F};
    }

    // Forge's hook: false lets the game draw its own sky.
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        return false;
    }

    public enum SkyType {
        NONE,
        NORMAL,
        END
    }
}
