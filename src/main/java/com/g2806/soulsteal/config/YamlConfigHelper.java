package com.g2806.soulsteal.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class YamlConfigHelper {
    private YamlConfigHelper() {
    }

    /**
     * Writes the default text first when the file is missing. A file that is empty or not a map
     * reads as an empty map, so every value takes its default.
     */
    public static Map<String, Object> loadOrCreate(Path file, String defaultYaml) throws IOException {
        if (Files.notExists(file)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, defaultYaml);
        }
        return asMap(new Yaml().load(Files.readString(file)));
    }

    public static Map<String, Object> section(Map<String, Object> map, String key) {
        return asMap(map.get(key));
    }

    public static String string(Map<String, Object> map, String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static long longValue(Map<String, Object> map, String key, long defaultValue) {
        return map.get(key) instanceof Number number ? number.longValue() : defaultValue;
    }

    public static boolean bool(Map<String, Object> map, String key, boolean defaultValue) {
        return map.get(key) instanceof Boolean value ? value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return value instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
    }
}
