// Stand-in of the host's API for this mod.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

/**
 * A mod's config values, in the order they were defined, each with its path, comment, default and
 * the check a value read from the file must pass. Each value holds its default until a config file
 * is handed in (ModConfig.load).
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Each value takes what the file's data holds at its path; where the data holds nothing that
     * passes the value's check, the default and its comment are put there, as Forge corrects a config.
     * Answers whether the data was corrected, so that it is saved.
     */
    public boolean acceptConfig(CommentedConfig data) {
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            corrected |= value.accept(data);
        }
        return corrected;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        // The comment of the next value defined.
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, comment + "\nRange: " + min + " ~ " + max,
                    raw -> raw instanceof Double value && value >= min && value <= max));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, comment + "\nRange: " + min + " ~ " + max,
                    raw -> raw instanceof Integer value && value >= min && value <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, defaultValue, comment,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> check;
        private T value;

        ConfigValue(String path, T defaultValue, String comment, Predicate<Object> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.check = check;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        boolean accept(CommentedConfig data) {
            Object raw = data.get(path);
            if (raw != null && check.test(raw)) {
                value = (T) raw;
                return false;
            }
            data.set(path, defaultValue);
            data.setComment(path, comment);
            value = defaultValue;
            return true;
        }

        @Override
        public T get() {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, String comment, Predicate<Object> check) {
            super(path, defaultValue, comment, check);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, String comment, Predicate<Object> check) {
            super(path, defaultValue, comment, check);
        }
    }
}
