// Stand-in (stubs/) for Minecraft's ItemConvertible, not the real one.
package net.minecraft;

public interface class_1935 {
}
