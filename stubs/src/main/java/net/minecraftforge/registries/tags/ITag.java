// Stand-in of the host's API for this mod.
package net.minecraftforge.registries.tags;

import java.util.stream.Stream;

public interface ITag<V> extends Iterable<V> {
    boolean contains(V value);

    Stream<V> stream();
}
