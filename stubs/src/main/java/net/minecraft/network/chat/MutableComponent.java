// Stand-in for Minecraft 1.20.1: a literal or translated text with a style; prints as the game's does.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal, key;
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        style = style.applyFormats(formats);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) { return m_130944_(format); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override public Style m_7383_() { return style; }
    @Override public String getString() { return literal != null ? literal : Language.getInstance().getOrDefault(key); }

    @Override
    public String toString() {
        String contents = literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=[]}";
        return style.m_131189_() == null ? contents : contents + "[style={insertion=" + style.m_131189_() + "}]";
    }
}
