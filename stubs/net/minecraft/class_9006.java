// Stand-in (stubs/) for Minecraft's ScoreboardScoreResetS2CPacket, not the real one.
package net.minecraft;

public record class_9006(String holder, String objective) implements class_2596 {
}
