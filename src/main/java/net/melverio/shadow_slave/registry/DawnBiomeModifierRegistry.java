/*
 * Registers the codec for the "all_mobs" biome modifier under the "dots" namespace through Forge's
 * deferred registration, so biome modifier data can name that type.
 */
package net.melverio.shadow_slave.registry;

import com.mojang.serialization.Codec;

import net.melverio.shadow_slave.worldgen.biomemodifier.AllMobsBiomeModifier;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnBiomeModifierRegistry {

    public static final DeferredRegister<Codec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "dots");

    /**
     * The supplier just returns AllMobsBiomeModifier's shared CODEC; the entry exists only after
     * register has been called with an event bus.
     */
    public static final RegistryObject<Codec<AllMobsBiomeModifier>> ALL_MOBS = BIOME_MODIFIER_SERIALIZERS.register(
            "all_mobs", () -> AllMobsBiomeModifier.CODEC);

    public static void register(IEventBus eventBus) {
        BIOME_MODIFIER_SERIALIZERS.register(eventBus);
    }
}
