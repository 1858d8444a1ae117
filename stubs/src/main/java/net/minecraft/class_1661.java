// Stand-in for Minecraft's PlayerInventory: the player's main hand and off hand.
package net.minecraft;

public class class_1661 {
    public class_1799 mainHand = class_1799.field_8037;
    public class_1799 offHand = class_1799.field_8037;
}
