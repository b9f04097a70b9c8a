/*
 * Gives Dream Realm and Nightmare biomes their own weather by mapping each biome's profile from
 * DreamRealmBiomeWeatherRegistry to rain and thunder levels. Everywhere else, every method returns
 * the level's own weather. The position overloads resolve the biome key and defer to the key
 * overloads. The boolean checks apply thresholds to those levels, and isRainingAt adds
 * per-position tests. DreamRealmTimeHelper reads these levels to darken the sky.
 */
package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.registry.DreamRealmBiomeWeatherRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public final class DreamRealmWeatherHelper {
    private DreamRealmWeatherHelper() {
    }

    public static float getVirtualRainLevel(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.m_46722_(1.0F);
        }
        ResourceKey<Biome> biome = level.m_204166_(pos).m_203543_().orElse(null);
        return getVirtualRainLevel(level, biome);
    }

    public static float getVirtualRainLevel(Level level, ResourceKey<Biome> biome) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.m_46722_(1.0F);
        }
        DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile profile = DreamRealmBiomeWeatherRegistry.get(biome);
        return switch (profile.mode()) {
            case NEVER -> 0.0F;
            // ALWAYS_THUNDER also reports full rain, so a thundering biome always counts as
            // raining.
            case ALWAYS_RAIN, ALWAYS_THUNDER -> 1.0F;
            case VANILLA -> level.m_46722_(1.0F);
        };
    }

    public static float getVirtualThunderLevel(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.m_46661_(1.0F);
        }
        ResourceKey<Biome> biome = level.m_204166_(pos).m_203543_().orElse(null);
        return getVirtualThunderLevel(level, biome);
    }

    public static float getVirtualThunderLevel(Level level, ResourceKey<Biome> biome) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.m_46661_(1.0F);
        }
        DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile profile = DreamRealmBiomeWeatherRegistry.get(biome);
        return switch (profile.mode()) {
            case NEVER, ALWAYS_RAIN -> 0.0F;
            // In this mode thunder follows the rain level, which is 1.0 here.
            case ALWAYS_THUNDER -> getVirtualRainLevel(level, biome);
            case VANILLA -> level.m_46661_(1.0F);
        };
    }

    public static boolean isRaining(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.m_46471_();
        }
        // Rain counts once the level exceeds 0.2; a VANILLA biome therefore follows the level's
        // own rain fade.
        return getVirtualRainLevel(level, pos) > 0.2F;
    }

    public static boolean isThundering(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.m_46470_();
        }
        // Either dimension-type test here rules out thunder before the biome profile is consulted.
        if (!level.m_6042_().f_223549_() || level.m_6042_().f_63856_()) {
            return false;
        }
        // The 0.9 threshold is passed by the 1.0 that ALWAYS_THUNDER reports, while VANILLA biomes
        // depend on the level's thunder fade.
        return getVirtualThunderLevel(level, pos) > 0.9F;
    }

    public static boolean isRainingAt(Level level, BlockPos pos) {
        if (!DreamRealmTimeHelper.isSpecialDimension(level)) {
            return level.m_46758_(pos);
        }

        if (!isRaining(level, pos)) {
            return false;
        }
        // Besides biome-wide rain, the position must pass this level check and must not lie below
        // the MOTION_BLOCKING heightmap surface, so covered spots report false.
        if (!level.m_45527_(pos)) {
            return false;
        }
        if (level.m_5452_(Heightmap.Types.MOTION_BLOCKING, pos).m_123342_() > pos.m_123342_()) {
            return false;
        }
        Biome biome = level.m_204166_(pos).m_203334_();
        // The biome's precipitation at the position must be RAIN, so a rain-mode biome whose
        // precipitation there is of another kind still reports false.
        return biome.m_264600_(pos) == Biome.Precipitation.RAIN;
    }
}
