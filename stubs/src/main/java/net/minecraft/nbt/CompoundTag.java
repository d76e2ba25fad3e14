// Stand-in for Minecraft 1.20.1: an NBT compound, a map of named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    public void m_128359_(String key, String value) { values.put(key, value); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128365_(String key, Tag value) { values.put(key, value); }
    public boolean m_128441_(String key) { return values.containsKey(key); }

    public boolean m_128425_(String key, int type) {
        Object v = values.get(key);
        // A type of 99 matches no value here; Minecraft's 99 matches any numeric tag.
        return v instanceof Tag t ? t.getId() == type : type == (v instanceof Integer ? 3 : v instanceof String ? 8 : -1);
    }

    public int m_128451_(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type)) return list;
        return new ListTag();
    }

    @Override public String toString() { return values.toString(); }
}
