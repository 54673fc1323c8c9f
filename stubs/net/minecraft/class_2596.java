// Stand-in (stubs/) for Minecraft's Packet, not the real one.
package net.minecraft;

public interface class_2596 {
}
