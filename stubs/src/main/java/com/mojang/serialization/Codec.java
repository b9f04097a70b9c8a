// Stand-in of the host's API for this mod.
package com.mojang.serialization;

// Only the shape of codecs is kept: the host's data loading, which would run them, is not part of this stand-in.
public interface Codec<A> {
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
        };
    }
}
