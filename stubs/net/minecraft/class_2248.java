// Stand-in (stubs/) for Minecraft's Block, not the real one.
package net.minecraft;

public class class_2248 {
}
