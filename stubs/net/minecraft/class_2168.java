// Stand-in (stubs/) for Minecraft's ServerCommandSource (a player's, or the console's when player is null), not the real one.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * Ignores broadcastToOps, so operators are not told as they are in Minecraft.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        tell(feedback.get().getString());
    }

    /**
     * Marks errors with a text prefix rather than Minecraft's red formatting.
     */
    public void method_9213(class_2561 message) {
        tell("error: " + message.getString());
    }

    private void tell(String line) {
        if (player == null) {
            server.console(line);
        } else {
            player.receive(line);
        }
    }
}
