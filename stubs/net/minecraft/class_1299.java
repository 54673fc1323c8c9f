// Stand-in (stubs/) for Minecraft's EntityType, not the real one.
package net.minecraft;

public final class class_1299<T extends class_1297> {
}
