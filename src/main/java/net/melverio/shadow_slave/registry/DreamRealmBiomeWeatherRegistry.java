/*
 * Maps Dream Realm biome keys to a weather profile holding one mode: clear only, rain only,
 * thunder only, or vanilla rules. Fixed profiles go into PROFILES from the static block, which
 * registers only STORM_SEA, and runtime overrides live in a separate OVERRIDES map. get returns an
 * override first, then the registered profile, then a VANILLA profile, so an unknown biome follows
 * the normal world rules.
 */
package net.melverio.shadow_slave.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Per-biome weather behavior within the Dream Realm.
 */
public final class DreamRealmBiomeWeatherRegistry {

    public enum Mode {
        /** Clear only. */
        NEVER,
        /** Rain only (no thunder). */
        ALWAYS_RAIN,
        /** Thunder only. */
        ALWAYS_THUNDER,
        /** Use vanilla/world rules (fallback). */
        VANILLA
    }

    /**
     * @param mode Weather behavior mode
     */
    public record BiomeWeatherProfile(Mode mode) {
        public static BiomeWeatherProfile never() {
            return new BiomeWeatherProfile(Mode.NEVER);
        }

        public static BiomeWeatherProfile alwaysRain() {
            return new BiomeWeatherProfile(Mode.ALWAYS_RAIN);
        }

        public static BiomeWeatherProfile alwaysThunder() {
            return new BiomeWeatherProfile(Mode.ALWAYS_THUNDER);
        }

        public static BiomeWeatherProfile vanilla() {
            return new BiomeWeatherProfile(Mode.VANILLA);
        }
    }

    /**
     * Every biome except STORM_SEA that has no override falls back to this VANILLA profile.
     */
    private static final BiomeWeatherProfile DEFAULT_PROFILE = BiomeWeatherProfile.vanilla();
    private static final Map<ResourceKey<Biome>, BiomeWeatherProfile> PROFILES = new HashMap<>();
    private static final Map<ResourceKey<Biome>, BiomeWeatherProfile> OVERRIDES = new HashMap<>();

    static {
        register(DreamRealmBiomeKeys.STORM_SEA, BiomeWeatherProfile.alwaysThunder());
    }

    private DreamRealmBiomeWeatherRegistry() {}

    private static void register(ResourceKey<Biome> biome, BiomeWeatherProfile profile) {
        PROFILES.put(biome, profile);
    }

    public static BiomeWeatherProfile get(ResourceKey<Biome> biome) {
        // A key stored with a null profile counts as no override, because the null check falls
        // through to PROFILES.
        BiomeWeatherProfile override = OVERRIDES.get(biome);
        if (override != null) {
            return override;
        }
        return PROFILES.getOrDefault(biome, DEFAULT_PROFILE);
    }

    public static void setOverride(ResourceKey<Biome> biome, BiomeWeatherProfile profile) {
        OVERRIDES.put(biome, profile);
    }

    public static void clearOverride(ResourceKey<Biome> biome) {
        OVERRIDES.remove(biome);
    }

    /**
     * Returns an unmodifiable snapshot, so later setOverride calls do not show up in it, and it
     * cannot be used to change OVERRIDES.
     */
    public static Map<ResourceKey<Biome>, BiomeWeatherProfile> getOverrides() {
        return Map.copyOf(OVERRIDES);
    }

    public static void replaceOverrides(Map<ResourceKey<Biome>, BiomeWeatherProfile> overrides) {
        OVERRIDES.clear();
        OVERRIDES.putAll(overrides);
    }
}
