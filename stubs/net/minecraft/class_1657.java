// Stand-in (stubs/) for Minecraft's PlayerEntity, not the real one.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    protected class_1657(class_1299<?> type, String name, UUID uuid) {
        super(type, name, uuid);
    }
}
