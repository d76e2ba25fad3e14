// Stand-in for Minecraft 1.20.1: the font; text is measured, not drawn.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.length() * 6; }
}
