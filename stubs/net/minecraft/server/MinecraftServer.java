// Stand-in (stubs/) for Minecraft's dedicated server, not the real one: it loads the mods of
// fabric.mod.json as Fabric Loader does, then plays the host's part from console lines.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1713;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7157;
import net.minecraft.class_7923;

/**
 * Unlike Minecraft's abstract server, which runs a world, this stub only drives mod callbacks from
 * console lines: the constructor clears every event, instantiates each main entrypoint of the
 * bundled fabric.mod.json and registers commands, then each run call turns one line into a join,
 * leave, tick, slot click, block break, kill or command.
 */
public class MinecraftServer {
    public final List<String> console = new ArrayList<>();
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path gameDir) throws IOException, ReflectiveOperationException {
        Event.clearAll();
        FabricLoader.getInstance().gameDir = gameDir;
        try (Reader reader = new InputStreamReader(MinecraftServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        // Commands are registered only here, once, with an empty registry access and the dedicated
        // environment.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, class_2170.class_5364.field_25419);
    }

    /** The game directory is the first argument, or the working directory. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : ""));
        server.console("ready: join NAME, leave NAME, tick, NAME /COMMAND, /COMMAND, click NAME SLOT, break NAME BLOCK_ID, kill NAME ENTITY_ID");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException exception) {
                server.console("error: " + exception);
            }
        }
    }

    /** One console line. */
    public void run(String line) {
        String trimmed = line.trim();
        String[] words = trimmed.split(" +");
        if (trimmed.isEmpty()) {
            return;
        }
        if (trimmed.startsWith("/")) {
            execute(null, trimmed.substring(1));
            return;
        }
        switch (words[0]) {
            case "join" -> {
                class_3222 player = new class_3222(words[1]);
                playerManager.method_14571().add(player);
                ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() { }, this);
            }
            case "leave" -> {
                class_3222 player = player(words[1]);
                playerManager.method_14571().remove(player);
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
            }
            // A tick fires only END_SERVER_TICK; no world advances.
            case "tick" -> ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
            case "click" -> {
                class_3222 player = player(words[1]);
                if (player.field_7512 != null) {
                    player.field_7512.method_7593(Integer.parseInt(words[2]), 0, class_1713.field_7790, player);
                }
            }
            // The world, position and block entity passed are null.
            case "break" -> PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(null, player(words[1]), null,
                    new class_2680(class_7923.field_41175.method_10223(class_2960.method_60654(words[2]))), null);
            case "kill" -> ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(
                    new class_1309(class_7923.field_41177.method_10223(class_2960.method_60654(words[2])), words[2], UUID.randomUUID()),
                    new class_1282(player(words[1])));
            default -> {
                String command = trimmed.substring(words[0].length()).trim();
                if (!command.startsWith("/")) {
                    throw new IllegalArgumentException("Unknown console line: " + line);
                }
                execute(player(words[0]), command.substring(1));
            }
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3222 player(String name) {
        return playerManager.method_14571().stream().filter(player -> player.method_5477().getString().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player named " + name));
    }

    public void console(String line) {
        console.add(line);
        System.out.println("console: " + line);
    }

    /**
     * Syntax errors go back to the source as a message rather than being thrown.
     */
    private void execute(class_3222 player, String command) {
        class_2168 source = new class_2168(this, player);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
        }
    }
}
