// Stand-in (stubs/) for Minecraft's BlockPos, not the real one.
package net.minecraft;

public class class_2338 {
}
