// Stand-in of the host's API for this mod.
package com.mojang.serialization.codecs;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public MapCodec<F> field() {
        return field;
    }

    public Function<O, F> getter() {
        return getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    // A codec that holds its record's fields and the constructor that joins them.
    public static class RecordCodec<O> implements Codec<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;
        private final Function<Object[], O> constructor;

        RecordCodec(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
            this.fields = fields;
            this.constructor = constructor;
        }

        public List<RecordCodecBuilder<O, ?>> fields() {
            return fields;
        }

        public Function<Object[], O> constructor() {
            return constructor;
        }
    }

    public static class Instance<O> {
        /**
         * Only two fields can be grouped here, while the library's Instance has group overloads
         * for up to sixteen fields.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    public static class P2<O, F1, F2> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;

        P2(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            this.f1 = f1;
            this.f2 = f2;
        }

        @SuppressWarnings("unchecked")
        public RecordCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> function) {
            return new RecordCodec<>(List.of(f1, f2), args -> function.apply((F1) args[0], (F2) args[1]));
        }
    }
}
