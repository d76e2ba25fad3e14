// Stand-in for Minecraft 1.20.1: an NBT value; the id is its wire type.
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}
