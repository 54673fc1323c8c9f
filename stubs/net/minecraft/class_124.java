// Stand-in (stubs/) for Minecraft's Formatting, not the real one.
package net.minecraft;

public enum class_124 {
    field_1060, field_1080, field_1075, field_1065, field_1063, field_1061, field_1079, field_1062
}
