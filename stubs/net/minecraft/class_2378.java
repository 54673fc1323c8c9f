// Stand-in (stubs/) for Minecraft's Registry (the stand-in makes an entry for any id it is asked for), not the real one.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final Supplier<T> factory;

    public class_2378(Supplier<T> factory) {
        this.factory = factory;
    }

    public T method_10223(class_2960 id) {
        return entries.computeIfAbsent(id, key -> {
            T entry = factory.get();
            ids.put(entry, key);
            return entry;
        });
    }

    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }
}
