// Stand-in (stubs/) for Minecraft's LivingEntity, not the real one.
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    public class_1309(class_1299<?> type, String name, UUID uuid) {
        super(type, name, uuid);
    }
}
