// Stand-in (stubs/) for Minecraft's DefaultedRegistry, not the real one.
package net.minecraft;

import java.util.function.Supplier;

public class class_7922<T> extends class_2378<T> {
    public class_7922(Supplier<T> factory) {
        super(factory);
    }
}
