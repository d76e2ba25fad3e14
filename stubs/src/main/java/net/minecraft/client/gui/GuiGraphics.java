// Stand-in for Minecraft 1.20.1: GUI drawing; fills draw real pixels at the GUI scale, text is kept.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final int scale;
    /** The text drawn through this graphics, in order. */
    public final List<String> text = new ArrayList<>();

    public GuiGraphics(int scale) { this.scale = scale; }

    public void m_280262_() {}

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        RenderSystem.fill(x1 * scale, y1 * scale, x2 * scale, y2 * scale, argb);
    }

    public void m_280653_(Font font, Component text, int x, int y, int rgb) { drawString(font, text.getString(), x, y, rgb); }

    public int drawString(Font font, String line, int x, int y, int rgb) {
        text.add(line);
        return x + font.width(line);
    }
}
