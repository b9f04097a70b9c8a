// Stand-in of the host's API for this mod.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.common.world.BiomeModifier;

/**
 * Holds far fewer registries than Forge's class, which also has fluids, enchantments, recipe
 * serializers and more; a registry not listed here is made only when DeferredRegister first names
 * its key.
 */
public class ForgeRegistries {
    // Blocks and items are created first, as the game registers them before the other registries.
    public static final IForgeRegistry<Block> BLOCKS = ForgeRegistry.defaulted(vanilla("block"), "blocks", vanilla("air"));
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.defaulted(vanilla("item"), "items", vanilla("air"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = ForgeRegistry.named(vanilla("mob_effect"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = ForgeRegistry.named(vanilla("sound_event"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.defaulted(vanilla("entity_type"), "entity_types", vanilla("pig"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = ForgeRegistry.named(vanilla("block_entity_type"));
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = ForgeRegistry.named(vanilla("particle_type"));
    public static final IForgeRegistry<Feature<?>> FEATURES = ForgeRegistry.named(vanilla("worldgen/feature"));

    private static ResourceLocation vanilla(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "biome_modifier_serializers"));
    }
}
