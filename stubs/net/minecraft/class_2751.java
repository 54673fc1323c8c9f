// Stand-in (stubs/) for Minecraft's ScoreboardObjectiveUpdateS2CPacket (mode 0 add, 1 remove, 2 update), not the real one.
package net.minecraft;

public record class_2751(class_266 objective, int mode) implements class_2596 {
}
