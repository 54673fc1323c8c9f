// Stand-in (stubs/) for Minecraft's ScoreboardObjective, not the real one.
package net.minecraft;

public record class_266(String name, class_2561 displayName) {
}
