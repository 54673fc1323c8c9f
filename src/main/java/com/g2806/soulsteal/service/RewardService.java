package com.g2806.soulsteal.service;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class RewardService {
    /**
     * A stack of the item with that registry id, named and with those lore lines.
     */
    public class_1799 createPreviewStack(String itemId, String name, List<class_2561> lore) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(itemId)));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        stack.method_57379(class_9334.field_49632, new class_9290(lore));
        return stack;
    }
}
