/*
 * Creates a textured particle for each spawn request through the nested Provider, which hands its
 * one SpriteSet to every particle it makes; the particle keeps the velocity values it was given
 * and picks its sprite from that set again on each m_5989_ call.
 */
package net.melverio.shadow_slave.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * The spark shown where a memory is summoned. It drifts with the speed it was sent with, slows,
 * and steps through its sprites as it ages.
 */
public class MemorySparkParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected MemorySparkParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        // These are written again after super, so the fields hold exactly xd, yd and zd, whatever
        // the super constructor stored in them.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.sprites = sprites;
        this.f_172258_ = 0.9F;
        // The value is 10 plus a draw from f_107223_, so sparks made in one burst do not all share
        // one value.
        this.f_107225_ = 10 + this.f_107223_.m_188503_(10);
        // A sprite is picked here so the particle has one before its first m_5989_ runs.
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.m_108339_(this.sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd) {
            return new MemorySparkParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
