// Stand-in (stubs/) for Minecraft's ComponentType, not the real one.
package net.minecraft;

public final class class_9331<T> {
}
