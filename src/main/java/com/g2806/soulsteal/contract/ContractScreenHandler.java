/*
 * Shows the inventory that ContractGuiService builds for a view as a class_1707 menu of
 * view.rows() rows, and sends clicks on those rows back to the service.
 */
package com.g2806.soulsteal.contract;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * A read-only chest: clicks on its own slots go to the GUI service, and no item ever moves.
 */
public final class ContractScreenHandler extends class_1707 {
    private final ContractGuiService service;
    private final ContractGuiService.View view;

    public ContractScreenHandler(int syncId, class_1661 inventory, ContractGuiService service, ContractGuiService.View view) {
        super(class_3917.field_17327, syncId, inventory, service.createInventory((class_3222) inventory.field_7546, view), view.rows());
        this.service = service;
        this.view = view;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only indexes below rows * 9 belong to the menu, 0 to 53 for six rows; any other index,
        // negative ones included, is dropped.
        if (slotIndex >= 0 && slotIndex < view.rows() * 9) {
            service.handleClick((class_3222) player, view, slotIndex);
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returns class_1799.field_8037 without touching any slot.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
