package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

// Stand-in for Forge's config spec: its values live in a night-config TOML file config.
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile FileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Loads the file, writes each absent key with its default, and saves the complete file. */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FileConfig loaded = FileConfig.builder(file, TomlFormat.instance()).concurrent().sync().build();
        loaded.load();
        values.forEach(value -> loaded.add(value.path, value.defaultValue));
        config = loaded;
        save();
    }

    public void save() {
        config.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return new ConfigValue<>(this, path, defaultValue);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(this, path, defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // The min and max are ignored here, unlike Forge, which corrects a value outside the
            // range back to its default when the config is loaded.
            return new IntValue(this, path, defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // The element validator is ignored here, unlike Forge, which checks list elements with
            // it and corrects the list when one fails.
            return new ConfigValue<>(this, path, defaultValue);
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private ForgeConfigSpec spec;

        ConfigValue(Builder builder, String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            builder.values.add(this);
        }

        public T get() {
            FileConfig config = spec.config;
            return config == null ? defaultValue : config.getOrElse(path, defaultValue);
        }

        public void set(T value) {
            spec.config.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String path, boolean defaultValue) {
            super(builder, path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String path, int defaultValue) {
            super(builder, path, defaultValue);
        }
    }
}
