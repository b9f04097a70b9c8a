/*
 * Declares six world-generation features under the "dots" namespace, each built with no
 * configuration data and collected in one deferred register. The static fields exist as soon as
 * the class loads, but each feature object is only constructed when its supplier runs during
 * registration. register() hooks that process onto the mod event bus, so it has to run before
 * those registry events fire.
 */
package net.melverio.shadow_slave.registry;

import net.melverio.shadow_slave.worldgen.feature.ChainedIsleFeature;
import net.melverio.shadow_slave.worldgen.feature.NightmareSeedFeature;
import net.melverio.shadow_slave.worldgen.feature.StormSeaDeepenFeature;
import net.melverio.shadow_slave.worldgen.feature.StormSeaIsleFeature;
import net.melverio.shadow_slave.worldgen.feature.SunFloorFeature;
import net.melverio.shadow_slave.worldgen.feature.VoidClearFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnFeatureRegistry {

    /**
     * Every entry below is added to this register, and the first string passed to each register
     * call becomes the path of its id in this namespace, so renaming one changes the id that data
     * files must reference.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "dots");

    public static final RegistryObject<VoidClearFeature> VOID_CLEAR =
            FEATURES.register("void_clear",
                    () -> new VoidClearFeature(NoneFeatureConfiguration.f_67815_));

    public static final RegistryObject<ChainedIsleFeature> CHAINED_ISLE =
            FEATURES.register("chained_isle",
                    () -> new ChainedIsleFeature(NoneFeatureConfiguration.f_67815_));

    public static final RegistryObject<SunFloorFeature> SUN_FLOOR =
            FEATURES.register("sun_floor",
                    () -> new SunFloorFeature(NoneFeatureConfiguration.f_67815_));

    public static final RegistryObject<NightmareSeedFeature> NIGHTMARE_SEED =
            FEATURES.register("nightmare_seed",
                    () -> new NightmareSeedFeature(NoneFeatureConfiguration.f_67815_));

    public static final RegistryObject<StormSeaDeepenFeature> STORM_SEA_DEEPEN =
            FEATURES.register("storm_sea_deepen",
                    () -> new StormSeaDeepenFeature(NoneFeatureConfiguration.f_67815_));

    public static final RegistryObject<StormSeaIsleFeature> STORM_SEA_ISLE =
            FEATURES.register("storm_sea_isle",
                    () -> new StormSeaIsleFeature(NoneFeatureConfiguration.f_67815_));

    /**
     * Attaches the register to the given bus; if this is skipped, none of the six features are
     * registered and their RegistryObjects are never filled.
     */
    public static void register(IEventBus eventBus) {
        FEATURES.register(eventBus);
    }

}
