// Stand-in for Minecraft 1.20.1: an NBT double.
package net.minecraft.nbt;

public class DoubleTag implements Tag {
    final double value;

    private DoubleTag(double value) { this.value = value; }

    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }
    @Override public byte getId() { return 6; }
    @Override public String toString() { return value + "d"; }
}
