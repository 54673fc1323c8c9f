// Stand-in (stubs/) for Minecraft's ScreenHandlerFactory, not the real one.
package net.minecraft;

@FunctionalInterface
public interface class_1270 {
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
