// Stand-in (stubs/) for Minecraft's ScoreboardScoreUpdateS2CPacket, not the real one.
package net.minecraft;

import java.util.Optional;

public record class_2757(String holder, String objective, int score, Optional<class_2561> display,
        Optional<class_9022> numberFormat) implements class_2596 {
}
