// Stand-in (stubs/) for Minecraft's ScoreboardDisplayS2CPacket, not the real one.
package net.minecraft;

public record class_2736(class_8646 slot, class_266 objective) implements class_2596 {
}
