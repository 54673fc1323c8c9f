// Stand-in (stubs/) for Minecraft's BossBar, not the real one.
package net.minecraft;

public abstract class class_1259 {
    public enum class_1260 {
        field_5784
    }

    public enum class_1261 {
        field_5795
    }
}
