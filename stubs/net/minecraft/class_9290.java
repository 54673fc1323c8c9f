// Stand-in (stubs/) for Minecraft's LoreComponent, not the real one.
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines) {
}
