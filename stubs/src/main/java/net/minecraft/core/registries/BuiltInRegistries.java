// Stand-in of the host's API for this mod.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

// Filled by whoever registers the game's and the mod's objects (Forge's registries hand on to these maps).
public class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("minecraft", "root")));
    public static final MappedRegistry<Block> f_256975_ = add("block");
    public static final MappedRegistry<EntityType<?>> f_256780_ = add(Registries.f_256939_);
    public static final MappedRegistry<MobEffect> f_256974_ = add("mob_effect");

    private static <T> MappedRegistry<T> add(String name) {
        return add(ResourceKey.m_135788_(new ResourceLocation("minecraft", name)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> MappedRegistry<T> add(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        REGISTRY.register((ResourceKey) key, registry);
        return registry;
    }
}
