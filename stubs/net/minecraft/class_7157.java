// Stand-in (stubs/) for Minecraft's CommandRegistryAccess, not the real one.
package net.minecraft;

public interface class_7157 {
}
