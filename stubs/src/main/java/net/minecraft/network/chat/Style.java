// Stand-in for Minecraft 1.20.1: a text style: formats and an insertion.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, List.of());
    private final String insertion;
    private final List<ChatFormatting> formats;

    private Style(String insertion, List<ChatFormatting> formats) {
        this.insertion = insertion;
        this.formats = formats;
    }

    public String m_131189_() { return insertion; }
    public Style withInsertion(String insertion) { return new Style(insertion, formats); }

    /**
     * Formats just pile up in a list here, duplicates included; Minecraft sets style flags and
     * colour instead.
     */
    public Style applyFormats(ChatFormatting... more) {
        List<ChatFormatting> all = new ArrayList<>(formats);
        all.addAll(List.of(more));
        return new Style(insertion, all);
    }
}
