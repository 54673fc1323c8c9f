// Stand-in (stubs/) for Minecraft's NumberFormat, not the real one.
package net.minecraft;

public interface class_9022 {
}
