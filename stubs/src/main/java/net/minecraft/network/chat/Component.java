// Stand-in for Minecraft 1.20.1: chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }

    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }

    Style m_7383_();

    /** The text as shown, translated through the active Language. */
    String getString();
}
