// Stand-in of the host's API for this mod.
package net.minecraftforge.common.world;

// Of a biome's settings only the mob spawns are modelled, the part that biome modifiers here change.
public class ModifiableBiomeInfo {
    public static final class BiomeInfo {
        private BiomeInfo() {
        }

        public static class Builder {
            private final MobSpawnSettingsBuilder mobSpawnSettings;

            public Builder(MobSpawnSettingsBuilder mobSpawnSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
            }

            public MobSpawnSettingsBuilder getMobSpawnSettings() {
                return mobSpawnSettings;
            }
        }
    }
}
