/*
 * Runs a per-biome virtual clock for the Dream Realm and Nightmare dimensions and derives day
 * time, sun angle, moon phase, day/night and sky darkness from it. Each public method returns the
 * level's own value outside those two dimensions. Inside them, the biome's profile from
 * DreamRealmBiomeTimeRegistry either pins time to 6000 or 18000 or runs a cycle with its own
 * period and offset. Sky darkness also draws on DreamRealmWeatherHelper, and isDay and isNight are
 * built on it.
 */
package net.melverio.shadow_slave.helpers;

import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeTimeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public final class DreamRealmTimeHelper {
    private DreamRealmTimeHelper() {
    }

    public static boolean isSpecialDimension(Level level) {
        ResourceKey<Level> dim = level.m_46472_();
        return dim.equals(DawnDimensionRegistry.DREAM_REALM_KEY)
                || dim.equals(DawnDimensionRegistry.NIGHTMARE_KEY);
    }

    public static long getVirtualDayTime(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) {
            return level.m_46468_();
        }
        // A biome with no registry key passes null into the registry lookup.
        ResourceKey<Biome> biome = level.m_204166_(pos).m_203543_().orElse(null);
        return getVirtualDayTime(level, biome);
    }

    public static long getVirtualDayTime(Level level, ResourceKey<Biome> biome) {
        if (!isSpecialDimension(level)) {
            return level.m_46468_();
        }
        DreamRealmBiomeTimeRegistry.BiomeTimeProfile profile = DreamRealmBiomeTimeRegistry.get(biome);
        return switch (profile.mode()) {
            case ALWAYS_DAY -> 6000L;
            case ALWAYS_NIGHT -> 18000L;
            case CYCLING -> {
                // A period of zero or less falls back to 24000 ticks so the division below never
                // divides by zero.
                long period = profile.periodTicks() <= 0L ? 24000L : profile.periodTicks();
                long shifted = Math.floorMod(level.m_46467_() + profile.phaseOffset(), period);
                // Maps the position within the biome's own period onto a 24000-tick day, with
                // floorMod keeping negative offsets in range. For example, period 12000, game time
                // 9000 and offset 0 give shifted 9000, and 9000 * 24000 / 12000 = 18000.
                yield shifted * 24000L / period;
            }
        };
    }

    public static float getVirtualTimeOfDay(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) {
            return level.m_46942_(1.0F);
        }
        return timeOfDayFraction(getVirtualDayTime(level, pos));
    }

    public static float getVirtualTimeOfDay(Level level, ResourceKey<Biome> biome) {
        if (!isSpecialDimension(level)) {
            return level.m_46942_(1.0F);
        }
        return timeOfDayFraction(getVirtualDayTime(level, biome));
    }

    private static float timeOfDayFraction(long dayTime) {
        // The day position is shifted back a quarter day, eased with a cosine, and averaged 2:1
        // with the linear value. If d is 0.5, then e = 0.5 - cos(π/2)/2 = 0.5, and the result is
        // (1.0 + 0.5) / 3 = 0.5.
        double d = Mth.m_14185_((double) dayTime / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) ((d * 2.0 + e) / 3.0);
    }

    public static float getVirtualSunAngle(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) {
            return level.m_46490_(1.0F);
        }
        float time = getVirtualTimeOfDay(level, pos);
        // Turns the 0..1 fraction into radians over a full turn.
        return time * ((float) Math.PI * 2F);
    }

    public static float getVirtualSunAngle(Level level, ResourceKey<Biome> biome) {
        if (!isSpecialDimension(level)) {
            return level.m_46490_(1.0F);
        }
        float time = getVirtualTimeOfDay(level, biome);
        return time * ((float) Math.PI * 2F);
    }

    public static int getVirtualMoonPhase(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) {
            return level.m_46941_();
        }
        ResourceKey<Biome> biome = level.m_204166_(pos).m_203543_().orElse(null);
        DreamRealmBiomeTimeRegistry.BiomeTimeProfile profile = DreamRealmBiomeTimeRegistry.get(biome);
        // CYCLING biomes count days in units of their own period, and floorDiv rounds negative
        // sums down. Every other mode counts days from the level's own day-time value.
        long absoluteDays = switch (profile.mode()) {
            case CYCLING -> Math.floorDiv(level.m_46467_() + profile.phaseOffset(),
                    profile.periodTicks() <= 0L ? 24000L : profile.periodTicks());
            default -> Math.floorDiv(level.m_46468_(), 24000L);
        };
        // Adding 8 before the second modulo keeps the phase in 0..7 even for negative day counts;
        // for example, -3 gives (-3 % 8 + 8) % 8 = 5.
        return (int) ((absoluteDays % 8L + 8L) % 8L);
    }

    public static boolean isDay(Entity entity) {
        Level level = entity.m_9236_();
        if (!isSpecialDimension(level)) {
            return level.m_46461_();
        }
        // It is day while darkness is below 4. At full sun (cosine at or above 0.25), rain alone
        // gives (1 - 11/16) * 11 = 3.4, which truncates to 3 (day). Adding full thunder gives (1 -
        // 121/256) * 11 = 5.8, which truncates to 5 (night).
        return getVirtualSkyDarken(level, entity.m_20183_()) < 4;
    }

    public static boolean isNight(Entity entity) {
        Level level = entity.m_9236_();
        if (!isSpecialDimension(level)) {
            return level.m_46462_();
        }
        // Inside the special dimensions, night is exactly the complement of isDay.
        return !isDay(entity);
    }

    public static int getVirtualSkyDarken(Level level, BlockPos pos) {
        if (!isSpecialDimension(level)) {
            return level.m_7445_();
        }
        double rainDarken = 1.0 - DreamRealmWeatherHelper.getVirtualRainLevel(level, pos) * 5.0 / 16.0;
        double thunderDarken = 1.0 - DreamRealmWeatherHelper.getVirtualThunderLevel(level, pos) * 5.0 / 16.0;
        float angle = getVirtualSunAngle(level, pos);
        // Clamping the cosine to ±0.25 bounds brightness to 0..1, so the darkness below stays
        // within 0..11 before weather is applied.
        double brightness = 0.5 + 2.0 * Mth.m_14008_(Math.cos(angle), -0.25, 0.25);
        return (int) ((1.0 - brightness * rainDarken * thunderDarken) * 11.0);
    }
}
