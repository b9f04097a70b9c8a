// Stand-in of the host's API for this mod.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Optional<T> m_6612_(ResourceLocation id);

    ResourceLocation m_7981_(T value);

    Stream<Holder.Reference<T>> m_203611_();

    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
