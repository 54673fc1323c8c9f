// Stand-in (stubs/) for Minecraft's MutableText (the stand-in keeps the text, not its colour), not the real one.
package net.minecraft;

public final class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
