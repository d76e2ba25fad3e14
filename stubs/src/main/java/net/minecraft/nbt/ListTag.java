// Stand-in for Minecraft 1.20.1: an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed element types allowed, unlike Minecraft.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return 9; }

    public double m_128772_(int index) {
        return index >= 0 && index < size() && get(index) instanceof DoubleTag d ? d.value : 0.0;
    }
}
