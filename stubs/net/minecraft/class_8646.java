// Stand-in (stubs/) for Minecraft's ScoreboardDisplaySlot, not the real one.
package net.minecraft;

public enum class_8646 {
    field_45157
}
