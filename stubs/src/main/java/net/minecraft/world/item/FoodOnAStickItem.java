// Stand-in for Minecraft 1.20.1: the carrot / fungus on a stick.
package net.minecraft.world.item;

public class FoodOnAStickItem extends Item {
}
