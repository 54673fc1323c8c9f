// Stand-in (stubs/) for Minecraft's ScreenHandler (a click moves no item here), not the real one.
package net.minecraft;

public abstract class class_1703 {
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);
}
