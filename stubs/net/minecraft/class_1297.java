// Stand-in (stubs/) for Minecraft's Entity, not the real one.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final class_1299<?> type;
    private final String name;
    private final UUID uuid;

    public class_1297(class_1299<?> type, String name, UUID uuid) {
        this.type = type;
        this.name = name;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    /**
     * Returns the stored name, without Minecraft's custom-name or type-name lookup.
     */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1299<?> method_5864() {
        return type;
    }
}
