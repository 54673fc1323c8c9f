// Stand-in (stubs/) for Minecraft's Registries, not the real one.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_1792::new);
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_2248::new);
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(class_1299::new);
}
