// Stand-in for Minecraft's ChestType (SINGLE, LEFT, RIGHT).
package net.minecraft;

public enum class_2745 {
    field_12569, LEFT, RIGHT
}
