// Stand-in (stubs/) for Minecraft's SlotActionType, not the real one.
package net.minecraft;

public enum class_1713 {
    field_7790
}
