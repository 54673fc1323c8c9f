// Stand-in (stubs/) for Minecraft's Item, not the real one.
package net.minecraft;

public class class_1792 implements class_1935 {
}
