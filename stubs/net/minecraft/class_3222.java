// Stand-in (stubs/) for Minecraft's ServerPlayerEntity (what the player receives is printed with the name and kept in received), not the real one.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

public class class_3222 extends class_1657 {
    public final List<String> received = new ArrayList<>();
    public final class_3244 field_13987 = new class_3244(this);
    public class_1703 field_7512;
    private int syncId;

    /** Offline mode: the UUID comes from the name. */
    public class_3222(String name) {
        super(class_7923.field_41177.method_10223(class_2960.method_60654("player")), name,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public void receive(String line) {
        received.add(line);
        System.out.println(method_5477().getString() + ": " + line);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        receive(message.getString());
    }

    /** Shows the title, then each slot whose item has a name that is not blank. */
    public OptionalInt method_17355(class_3908 factory) {
        field_7512 = factory.createMenu(++syncId, new class_1661(this), this);
        receive("screen " + factory.method_5476().getString());
        if (field_7512 instanceof class_1707 container) {
            class_1263 inventory = container.method_7629();
            for (int slot = 0; slot < inventory.method_5439(); slot++) {
                class_2561 name = inventory.method_5438(slot).method_57824(class_9334.field_49631);
                class_9290 lore = inventory.method_5438(slot).method_57824(class_9334.field_49632);
                if (name != null && !name.getString().isBlank()) {
                    receive("slot " + slot + " " + name.getString() + " " + (lore == null ? "[]" : lore.lines()));
                }
            }
        }
        return OptionalInt.of(syncId);
    }
}
