// Stand-in (stubs/) for Minecraft's World, not the real one.
package net.minecraft;

public class class_1937 {
}
