/*
 * Maps Dream Realm biome keys to a time profile: always day, always night, or cycling with a
 * period and phase offset in ticks. The static block fills PROFILES for three biomes at class
 * load, and setOverride, clearOverride and replaceOverrides edit a separate OVERRIDES map at
 * runtime. get checks OVERRIDES first, then PROFILES, then falls back to a 24000-tick cycle with
 * no offset, so every biome key gets a profile.
 */
package net.melverio.shadow_slave.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Per-biome time behavior within the Dream Realm.
 */
public final class DreamRealmBiomeTimeRegistry {
    public enum Mode {
        ALWAYS_DAY,
        ALWAYS_NIGHT,
        CYCLING
    }

    /**
     * @param mode Time behavior mode
     * @param periodTicks Total day/night length for CYCLING
     * @param phaseOffset Optional per-biome phase offset for CYCLING
     */
    public record BiomeTimeProfile(Mode mode, long periodTicks, long phaseOffset) {
        /**
         * The day and night factories set periodTicks and phaseOffset to 0, because only CYCLING
         * carries timing.
         */
        public static BiomeTimeProfile alwaysDay() {
            return new BiomeTimeProfile(Mode.ALWAYS_DAY, 0L, 0L);
        }

        public static BiomeTimeProfile alwaysNight() {
            return new BiomeTimeProfile(Mode.ALWAYS_NIGHT, 0L, 0L);
        }

        public static BiomeTimeProfile cycling(long periodTicks, long phaseOffset) {
            return new BiomeTimeProfile(Mode.CYCLING, periodTicks, phaseOffset);
        }
    }

    /**
     * Fallback for biomes with neither an override nor a registered profile; it equals
     * FORGOTTEN_SHORE's registered profile, so that biome behaves the same with or without its
     * entry.
     */
    private static final BiomeTimeProfile DEFAULT_PROFILE = BiomeTimeProfile.cycling(24000L, 0L);
    private static final Map<ResourceKey<Biome>, BiomeTimeProfile> PROFILES = new HashMap<>();
    private static final Map<ResourceKey<Biome>, BiomeTimeProfile> OVERRIDES = new HashMap<>();

    static {
        // Runs after the field initializers above, so PROFILES already exists when register writes
        // to it; placed above the map declarations, register would hit a null map.
        register(DreamRealmBiomeKeys.FORGOTTEN_SHORE, BiomeTimeProfile.cycling(24000L, 0L));

        // Chained Isles run half a cycle out of phase.
        register(DreamRealmBiomeKeys.CHAINED_ISLES, BiomeTimeProfile.cycling(24000L, 12000L));

        // Storm Sea is permanent night.
        register(DreamRealmBiomeKeys.STORM_SEA, BiomeTimeProfile.alwaysNight());
    }

    private DreamRealmBiomeTimeRegistry() {}

    private static void register(ResourceKey<Biome> biome, BiomeTimeProfile profile) {
        PROFILES.put(biome, profile);
    }

    public static BiomeTimeProfile get(ResourceKey<Biome> biome) {
        BiomeTimeProfile override = OVERRIDES.get(biome);
        if (override != null) {
            return override;
        }
        return PROFILES.getOrDefault(biome, DEFAULT_PROFILE);
    }

    public static void setOverride(ResourceKey<Biome> biome, BiomeTimeProfile profile) {
        OVERRIDES.put(biome, profile);
    }

    public static void clearOverride(ResourceKey<Biome> biome) {
        OVERRIDES.remove(biome);
    }

    public static Map<ResourceKey<Biome>, BiomeTimeProfile> getOverrides() {
        return Map.copyOf(OVERRIDES);
    }

    /**
     * Clears before copying, so afterwards OVERRIDES holds exactly the given entries and an empty
     * map removes every override; a null map throws only after the clear has already emptied
     * OVERRIDES.
     */
    public static void replaceOverrides(Map<ResourceKey<Biome>, BiomeTimeProfile> overrides) {
        OVERRIDES.clear();
        OVERRIDES.putAll(overrides);
    }
}
