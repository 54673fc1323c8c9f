// Stand-in (stubs/) for Minecraft's BlankNumberFormat, not the real one.
package net.minecraft;

public final class class_9020 implements class_9022 {
    public static final class_9020 field_47557 = new class_9020();
}
