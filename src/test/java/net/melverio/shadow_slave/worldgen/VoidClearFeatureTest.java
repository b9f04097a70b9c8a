/*
 * Checks, on a launched host, the mod's particle and sky-effect registrations and the feature
 * registered as dots:void_clear. On a chunk split into Chained Isles and Storm Sea halves, the
 * feature is placed from an inner point and every column is checked at three heights. A chunk
 * without Chained Isles must make the feature return false.
 */
package net.melverio.shadow_slave.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.melverio.shadow_slave.client.DreamRealmSpecialEffects;
import net.melverio.shadow_slave.client.particle.MemorySparkParticle;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.DawnParticleRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.melverio.shadow_slave.worldgen.feature.VoidClearFeature;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The void-clear feature, the memory spark particle and the Dream Realm's sky effects. */
class VoidClearFeatureTest {
    @Test
    void registeredAtStartAndClearsOnlyChainedIslesColumns() {
        // The server of this launcher supplies the Dream Realm level further down, so the launcher
        // must start before any level is touched.
        Launcher launcher = Launcher.start("VoidClearer");

        // The host keeps no client registrations it never reads, so the registration events the
        // launcher posted are posted again here to see what the mod registers for them.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Filled by the event override below and keyed by particle type; a second registration for
        // the same type would replace the first.
        Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> particles = new HashMap<>();
        modBus.post(new RegisterParticleProvidersEvent() {
            @Override
            public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                    ParticleEngine.SpriteParticleRegistration<T> registration) {
                particles.put(type, registration);
            }
        });
        // The registration is called with a lambda that gives null for any age and lifetime, and
        // only the class of its result is checked. With no MEMORY_SPARK entry, get returns null
        // and this line throws instead of failing the assertion.
        assertInstanceOf(MemorySparkParticle.Provider.class,
                particles.get(DawnParticleRegistry.MEMORY_SPARK.get()).create((age, lifetime) -> null));
        Map<ResourceLocation, DimensionSpecialEffects> effects = new HashMap<>();
        // Reading the map back afterwards relies on the event putting each registration into the
        // map given to its constructor.
        modBus.post(new RegisterDimensionSpecialEffectsEvent(effects));
        assertInstanceOf(DreamRealmSpecialEffects.class, effects.get(new ResourceLocation("dots", "dream_realm")));

        Feature<?> registered = ForgeRegistries.FEATURES.getValue(new ResourceLocation("dots", "void_clear"));
        assertInstanceOf(VoidClearFeature.class, registered);
        @SuppressWarnings("unchecked")
        Feature<NoneFeatureConfiguration> feature = (Feature<NoneFeatureConfiguration>) registered;

        // A chunk at negative coordinates whose west half is Chained Isles and east half Storm Sea;
        // the feature is placed from a point inside the chunk, not at its corner.
        ServerLevel realm = launcher.getServer().m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        // -32 and -16 are both multiples of 16, so the two loops cover exactly one chunk, x
        // -32..-17 and z -16..-1.
        int x0 = -32;
        int z0 = -16;
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                BlockPos column = new BlockPos(x0 + dx, 0, z0 + dz);
                // dx 0..7 (x -32..-25) is Chained Isles and dx 8..15 (x -24..-17) is Storm Sea,
                // both set through the y 0 position.
                realm.setBiome(column, dx < 8 ? DreamRealmBiomeKeys.CHAINED_ISLES : DreamRealmBiomeKeys.STORM_SEA);
                // Heights -60, 64 and 300 are the same three checked after placement, so each
                // column is probed low, middle and high.
                realm.m_7731_(column.m_6630_(-60), Blocks.f_50069_.m_49966_(), 2);
                realm.m_7731_(column.m_6630_(64), Blocks.f_50493_.m_49966_(), 2);
                realm.m_7731_(column.m_6630_(300), Blocks.f_50069_.m_49966_(), 2);
            }
        }
        // The origin (-27, 64, -7) lies inside the chunk, and true is expected because the chunk
        // holds Chained Isles columns.
        assertTrue(feature.m_142674_(new FeaturePlaceContext<>(realm, new BlockPos(x0 + 5, 64, z0 + 9),
                NoneFeatureConfiguration.f_67816_)));

        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                BlockPos column = new BlockPos(x0 + dx, 0, z0 + dz);
                for (int y : new int[] {-60, 64, 300}) {
                    // Columns with dx 0..7 must make m_60795_ true at every height, and dx 8..15
                    // must keep it false; for example, column (-24, 0, -16) at dx 8 must stay
                    // false at all three.
                    assertEquals(dx >= 8, !realm.m_8055_(column.m_6630_(y)).m_60795_(), "column " + column + " y " + y);
                }
            }
        }

        // A chunk with no Chained Isles column reports that it placed nothing.
        realm.m_7731_(new BlockPos(100, 64, 100), Blocks.f_50069_.m_49966_(), 2);
        // The origin (96, 64, 96) falls in the chunk x 96..111, z 96..111, which holds the
        // position set just above and has no biome set by this test.
        assertFalse(feature.m_142674_(new FeaturePlaceContext<>(realm, new BlockPos(96, 64, 96),
                NoneFeatureConfiguration.f_67816_)));
        assertFalse(realm.m_8055_(new BlockPos(100, 64, 100)).m_60795_());
    }
}
