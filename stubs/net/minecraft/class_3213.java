// Stand-in (stubs/) for Minecraft's ServerBossBar (each player is told the text and percent when they change), not the real one.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();
    private String name;
    private float percent = 1.0F;

    /**
     * Keeps only the name's string and drops the color and style that Minecraft's bar stores.
     */
    public class_3213(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name.getString();
    }

    public void method_5413(class_2561 name) {
        if (!name.getString().equals(this.name)) {
            this.name = name.getString();
            players.forEach(this::show);
        }
    }

    public void method_5408(float percent) {
        if (percent != this.percent) {
            this.percent = percent;
            players.forEach(this::show);
        }
    }

    /** The stand-in shows every bar it holds. */
    public void method_14091(boolean visible) {
    }

    public Collection<class_3222> method_14092() {
        return players;
    }

    public void method_14088(class_3222 player) {
        players.add(player);
        show(player);
    }

    public void method_14089(class_3222 player) {
        if (players.remove(player)) {
            player.receive("bossbar removed");
        }
    }

    public void method_14094() {
        players.forEach(player -> player.receive("bossbar removed"));
        players.clear();
    }

    private void show(class_3222 player) {
        player.receive("bossbar " + name + " " + Math.round(percent * 100.0F) + "%");
    }
}
