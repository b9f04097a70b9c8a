/*
 * Runs the Dream Realm's registered features directly against the dimension's level, placing each
 * at a chunk's corner as the chunk generator would, then counts or probes the blocks left behind.
 * Biomes are set on the level in each test, so a feature can be shown placing blocks in its own
 * biome and nothing in another. Island positions come from IslandGrid for the level's seed, so
 * features are placed at a real island. The last test applies AllMobsBiomeModifier to fresh spawn
 * builders for one realm biome and for plains, in every phase.
 */
package net.melverio.shadow_slave.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import net.melverio.shadow_slave.registry.DawnBiomeModifierRegistry;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeKeys;
import net.melverio.shadow_slave.worldgen.biomemodifier.AllMobsBiomeModifier;
import net.melverio.shadow_slave.worldgen.feature.ChainedIsleFeature;
import net.melverio.shadow_slave.worldgen.feature.NightmareSeedFeature;
import net.melverio.shadow_slave.worldgen.feature.StormSeaDeepenFeature;
import net.melverio.shadow_slave.worldgen.feature.StormSeaIsleFeature;
import net.melverio.shadow_slave.worldgen.feature.SunFloorFeature;
import net.melverio.shadow_slave.worldgen.structure.IslandGrid;
import net.melverio.shadow_slave.worldgen.structure.SunFloor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.MobSpawnSettingsBuilder;
import net.minecraftforge.common.world.ModifiableBiomeInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The Dream Realm's world generation: its features as the chunk generator places them, and the biome modifier. */
class DreamRealmFeaturesTest {
    @SuppressWarnings("unchecked")
    private static Feature<NoneFeatureConfiguration> feature(String name) {
        // Features are looked up by id in the dots namespace; each test checks the returned
        // feature's class with assertInstanceOf right after.
        return (Feature<NoneFeatureConfiguration>) ForgeRegistries.FEATURES.getValue(new ResourceLocation("dots", name));
    }

    // What the chunk generator does for a placed feature without placement modifiers: it runs at the chunk's corner.
    private static boolean place(Feature<NoneFeatureConfiguration> feature, ServerLevel level, BlockPos inChunk) {
        // >> 4 << 4 clears the low four bits, rounding down to a multiple of 16 even below zero: x
        // -40 gives -48 and z 8 gives 0.
        BlockPos corner = new BlockPos(inChunk.m_123341_() >> 4 << 4, 0, inChunk.m_123343_() >> 4 << 4);
        // The result is the feature's own report of whether it placed anything.
        return feature.m_142674_(new FeaturePlaceContext<>(level, corner, NoneFeatureConfiguration.f_67816_));
    }

    private static int count(ServerLevel level, BlockPos inChunk, Predicate<BlockState> which) {
        // Uses the same rounding as place, so the count covers exactly the chunk the feature ran
        // in.
        int x0 = inChunk.m_123341_() >> 4 << 4;
        int z0 = inChunk.m_123343_() >> 4 << 4;
        int found = 0;
        for (int x = x0; x < x0 + 16; x++) {
            for (int z = z0; z < z0 + 16; z++) {
                // Every y between the level's two height bounds is tested in each of the chunk's
                // 16 by 16 columns, so blocks at any depth are counted.
                for (int y = level.m_141937_(); y < level.m_151558_(); y++) {
                    if (which.test(level.m_8055_(new BlockPos(x, y, z)))) found++;
                }
            }
        }
        return found;
    }

    private static IslandGrid.IslandInfo firstIsland(long seed, IslandGrid.GridConfig config) {
        // Tries cells 0, 1, 2 and onward with the third argument fixed at 0, returning the first
        // cell that reports an island present.
        for (int cell = 0; ; cell++) {
            IslandGrid.IslandInfo info = IslandGrid.islandForCell(seed, cell, 0, config);
            if (info.present()) return info;
        }
    }

    private static ServerLevel realm(Launcher launcher, ResourceKey<Biome> biome) {
        // The biome passed in becomes the level's default; positions given their own biome with
        // setBiome, as in the sun-floor test, differ from it.
        ServerLevel realm = launcher.getServer().m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        realm.setDefaultBiome(biome);
        return realm;
    }

    @Test
    void chainedIslesGrowIslesJoinedByChainsOnlyInTheirBiome() {
        ServerLevel realm = realm(Launcher.start("IsleWatcher"), DreamRealmBiomeKeys.CHAINED_ISLES);
        Feature<NoneFeatureConfiguration> isles = feature("chained_isle");
        assertInstanceOf(ChainedIsleFeature.class, isles);
        // Placement follows the level's own seed, so the island looked up from that seed is where
        // the feature builds.
        long seed = realm.m_7328_();
        IslandGrid.IslandInfo isle = firstIsland(seed, IslandGrid.CHAINED_ISLES);

        // Placed at the island's own centre, the feature leaves at least one non-air block in that
        // chunk.
        assertTrue(place(isles, realm, isle.center()));
        assertTrue(count(realm, isle.center(), state -> !state.m_60795_()) > 0);

        // The midpoint between an island and its first connection is where the link between them
        // passes; placing there must leave at least one block of the type being counted.
        IslandGrid.IslandInfo linked = IslandGrid.connections(seed, isle).get(0);
        BlockPos between = new BlockPos((isle.center().m_123341_() + linked.center().m_123341_()) / 2, 0,
                (isle.center().m_123343_() + linked.center().m_123343_()) / 2);
        assertTrue(place(isles, realm, between));
        assertTrue(count(realm, between, state -> state.m_60713_(Blocks.f_50075_)) > 0);

        // The same spot in Storm Sea grows nothing.
        realm.setDefaultBiome(DreamRealmBiomeKeys.STORM_SEA);
        // 4096 blocks along z leads to a distant chunk; with Storm Sea now the default, the
        // feature reports nothing placed and the chunk stays empty.
        BlockPos elsewhere = isle.center().m_7918_(0, 0, 4096);
        assertFalse(place(isles, realm, elsewhere));
        assertEquals(0, count(realm, elsewhere, state -> !state.m_60795_()));
    }

    @Test
    void theSunFloorLiesDeepUnderTheChainedIslesOnly() {
        ServerLevel realm = realm(Launcher.start("FloorWatcher"), DreamRealmBiomeKeys.CHAINED_ISLES);
        Feature<NoneFeatureConfiguration> floor = feature("sun_floor");
        assertInstanceOf(SunFloorFeature.class, floor);
        // Column 20 lies under Storm Sea.
        realm.setBiome(new BlockPos(20, SunFloor.FLOOR_Y, 0), DreamRealmBiomeKeys.STORM_SEA);

        // Placed in the origin chunk, the floor is laid at FLOOR_Y from x 0 but does not reach x
        // 16 in the next chunk.
        assertTrue(place(floor, realm, new BlockPos(5, 64, 5)));
        assertTrue(realm.m_8055_(new BlockPos(0, SunFloor.FLOOR_Y, 0)).m_60713_(DawnBlockRegistry.SUN_BLOCK.get()));
        assertTrue(realm.m_8055_(new BlockPos(16, SunFloor.FLOOR_Y, 0)).m_60795_());
        // In the chunk from x 16 to 31 the floor appears at x 16 but not at x 20, whose own biome
        // is Storm Sea, so the floor is decided column by column.
        place(floor, realm, new BlockPos(20, 64, 0));
        assertTrue(realm.m_8055_(new BlockPos(16, SunFloor.FLOOR_Y, 0)).m_60713_(DawnBlockRegistry.SUN_BLOCK.get()));
        assertTrue(realm.m_8055_(new BlockPos(20, SunFloor.FLOOR_Y, 0)).m_60795_());
        // Apart from the floor the chunk holds nothing: no block is both non-air and something
        // other than the sun block.
        assertEquals(0, count(realm, new BlockPos(5, 64, 5),
                state -> !state.m_60795_() && !state.m_60713_(DawnBlockRegistry.SUN_BLOCK.get())));
    }

    @Test
    void theStormSeaIsDeepenedIntoWaterWithIsletsInIt() {
        ServerLevel realm = realm(Launcher.start("SeaWatcher"), DreamRealmBiomeKeys.STORM_SEA);
        Feature<NoneFeatureConfiguration> deepen = feature("storm_sea_deepen");
        Feature<NoneFeatureConfiguration> islets = feature("storm_sea_isle");
        assertInstanceOf(StormSeaDeepenFeature.class, deepen);
        assertInstanceOf(StormSeaIsleFeature.class, islets);
        // x -40 and -36 both lie in the chunk from -48 to -33, so one placement covers the sea
        // column and the shore column.
        BlockPos sea = new BlockPos(-40, 64, 8);
        BlockPos shore = new BlockPos(-36, 64, 8);
        realm.setBiome(shore, DreamRealmBiomeKeys.FORGOTTEN_SHORE);
        // A block is set ten above each column so the test can see which column the deepening
        // clears.
        realm.m_7731_(sea.m_6630_(10), Blocks.f_50069_.m_49966_(), 2);
        realm.m_7731_(shore.m_6630_(10), Blocks.f_50069_.m_49966_(), 2);

        assertTrue(place(deepen, realm, sea));
        int bottom = realm.m_141937_();
        // The sea column is rebuilt from the level's bottom: one block type at the lowest y,
        // another at bottom + 3, and water from bottom + 4 up to just under SEA_LEVEL.
        assertTrue(realm.m_8055_(new BlockPos(-40, bottom, 8)).m_60713_(Blocks.f_50752_));
        assertTrue(realm.m_8055_(new BlockPos(-40, bottom + 3, 8)).m_60713_(Blocks.f_49992_));
        assertTrue(realm.m_8055_(new BlockPos(-40, bottom + 4, 8)).m_60713_(Blocks.f_49990_));
        assertTrue(realm.m_8055_(new BlockPos(-40, StormSeaDeepenFeature.SEA_LEVEL - 1, 8)).m_60713_(Blocks.f_49990_));
        // Above the sea column the block is cleared, while the shore column, set to Forgotten
        // Shore, keeps its block and is still air at y 0.
        assertTrue(realm.m_8055_(sea.m_6630_(10)).m_60795_());
        assertTrue(realm.m_8055_(shore.m_6630_(10)).m_60713_(Blocks.f_50069_));
        assertTrue(realm.m_8055_(new BlockPos(-36, 0, 8)).m_60795_());

        // Islets use the STORM_SEA grid configuration, so the first islet is looked up with it;
        // 4096 blocks away under Chained Isles, placement reports nothing.
        IslandGrid.IslandInfo islet = firstIsland(realm.m_7328_(), IslandGrid.STORM_SEA);
        assertTrue(place(islets, realm, islet.center()));
        assertTrue(count(realm, islet.center(), state -> !state.m_60795_()) > 0);
        realm.setDefaultBiome(DreamRealmBiomeKeys.CHAINED_ISLES);
        assertFalse(place(islets, realm, islet.center().m_7918_(0, 0, 4096)));
    }

    @Test
    void nightmareSeedsAreSownInEmptyRealmAirOnly() {
        Launcher launcher = Launcher.start("SeedWatcher");
        ServerLevel realm = launcher.getServer().m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        Feature<NoneFeatureConfiguration> seeds = feature("nightmare_seed");
        assertInstanceOf(NightmareSeedFeature.class, seeds);
        BlockPos pos = new BlockPos(3, 70, 3);

        // The feature is given the exact position here, not a chunk corner: it sets a seed in the
        // air there, refuses the spot once it is filled, and refuses the overworld, leaving that
        // position as air.
        assertTrue(seeds.m_142674_(new FeaturePlaceContext<>(realm, pos, NoneFeatureConfiguration.f_67816_)));
        assertSame(DawnBlockRegistry.NIGHTMARE_SEED.get(), realm.m_8055_(pos).m_60734_());
        assertFalse(seeds.m_142674_(new FeaturePlaceContext<>(realm, pos, NoneFeatureConfiguration.f_67816_)));
        ServerLevel overworld = launcher.getServer().m_129783_();
        assertFalse(seeds.m_142674_(new FeaturePlaceContext<>(overworld, pos, NoneFeatureConfiguration.f_67816_)));
        assertTrue(overworld.m_8055_(pos).m_60795_());
    }

    @Test
    void theBiomeModifierLetsEveryMonsterButTheExcludedSpawnInTheRealm() {
        Launcher launcher = Launcher.start("SpawnWatcher");
        // The registry entry must carry the id dots:all_mobs.
        assertEquals(new ResourceLocation("dots", "all_mobs"), DawnBiomeModifierRegistry.ALL_MOBS.getId());
        var biomes = launcher.getServer().m_206579_().m_175515_(Registries.f_256952_);
        Holder<Biome> storm = biomes.m_246971_(DreamRealmBiomeKeys.STORM_SEA);
        Holder<Biome> plains = biomes.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains")));
        // The modifier gets a predicate matching the realm's biome keys and the
        // dots:all_mobs_excluded entity tag.
        AllMobsBiomeModifier modifier = new AllMobsBiomeModifier(holder -> DreamRealmBiomeKeys.ALL.stream().anyMatch(holder::m_203565_),
                TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("dots", "all_mobs_excluded")));
        assertSame(AllMobsBiomeModifier.CODEC, modifier.codec());

        // An existing monster entry with weight 7 and a group of 1 to 1 shows whether the modifier
        // replaces the list or leaves it.
        MobSpawnSettings.SpawnerData old = new MobSpawnSettings.SpawnerData(EntityType.f_20510_, 7, 1, 1);
        for (Holder<Biome> biome : List.of(storm, plains)) {
            // Each phase gets a fresh builder, so each phase's effect is seen on its own.
            for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
                MobSpawnSettingsBuilder spawns = new MobSpawnSettingsBuilder();
                spawns.m_48376_(MobCategory.MONSTER, old);
                modifier.modify(biome, phase, new ModifiableBiomeInfo.BiomeInfo.Builder(spawns));
                List<String> monsters = spawns.getSpawner(MobCategory.MONSTER).stream().map(Object::toString).toList();
                // Entries print as type*(min-max):weight, which the prefix and suffix matches
                // below rely on; in the realm biome at AFTER_EVERYTHING the list is rebuilt with
                // zombies in groups of 1 to 2, without the wither and without the old entry.
                if (biome == storm && phase == BiomeModifier.Phase.AFTER_EVERYTHING) {
                    assertTrue(monsters.stream().anyMatch(m -> m.startsWith("minecraft:zombie*(1-2):")), monsters.toString());
                    // The rarest monsters keep a weight of at least 1.
                    assertFalse(monsters.stream().anyMatch(m -> m.endsWith(":0")), monsters.toString());
                    assertFalse(monsters.stream().anyMatch(m -> m.startsWith("minecraft:wither*")), monsters.toString());
                    // A Cursed Wraith exists only as its summoner's; none spawns by itself.
                    assertFalse(monsters.stream().anyMatch(m -> m.startsWith("dots:cursed_wraith*")), monsters.toString());
                    assertFalse(monsters.contains(old.toString()));
                } else {
                    // Plains in every phase, and the realm biome in all other phases, keep exactly
                    // the one old entry.
                    assertEquals(List.of(old.toString()), monsters);
                }
            }
        }
    }
}
