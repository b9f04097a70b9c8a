// Stand-in of the host's API for this mod.
package net.minecraft.client.particle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The client's particles: a provider per registered type, made with a sprite set that the
 * resource load fills from the type's particles/<name>.json, and the live particles, ticked with
 * the client. Nothing is drawn.
 */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(ForgeRegistries.PARTICLE_TYPES.getKey(type), sprites);
        providers.put(type, registration.create(sprites));
    }

    /** The resource load's part: each sprite set gets a sprite for every texture its particle file lists. */
    public void loadSpriteSets() {
        ClassLoader loader = ParticleEngine.class.getClassLoader();
        spriteSets.forEach((id, sprites) -> {
            try (InputStream in = loader.getResourceAsStream(
                    "assets/" + id.m_135827_() + "/particles/" + id.m_135815_() + ".json")) {
                if (in == null) return;
                for (JsonElement texture : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("textures")) {
                    ResourceLocation name = new ResourceLocation(texture.getAsString());
                    // A texture that is not there shows as the missing sprite, with a warning.
                    if (loader.getResource("assets/" + name.m_135827_() + "/textures/particle/" + name.m_135815_()
                            + ".png") == null) LogUtils.getLogger().warn("Missing particle sprite {}", name);
                    sprites.sprites.add(new TextureAtlasSprite());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** A particle of a type with no provider is not made. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options);
        Particle particle = provider == null ? null
                : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> particle.f_107220_);
    }

    public List<Particle> allParticles() {
        return particles;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    // Frames step through the list as the particle ages, the last one at the end of its life.
    private static final class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites = new ArrayList<>();

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            return sprites.get(age * (sprites.size() - 1) / lifetime);
        }
    }
}
