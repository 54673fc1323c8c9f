// Stand-in (stubs/) for Minecraft's Scoreboard, not the real one.
package net.minecraft;

public class class_269 {
    public class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType,
            boolean displayAutoUpdate, class_9022 numberFormat) {
        return new class_266(name, displayName);
    }
}
