// Stand-in (stubs/) for Minecraft's BlockEntity, not the real one.
package net.minecraft;

public class class_2586 {
}
