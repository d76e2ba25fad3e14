// Stand-in for Minecraft 1.20.1: text wrapped to a width.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class MultiLineLabel {
    public static final MultiLineLabel f_94331_ = new MultiLineLabel(null, List.of());
    private final Font font;
    private final List<String> lines;

    private MultiLineLabel(Font font, List<String> lines) {
        this.font = font;
        this.lines = lines;
    }

    public static MultiLineLabel m_94341_(Font font, Component text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n")) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                // A word wider than width stays whole on its own line in this stub, whereas
                // Minecraft's splitter breaks such a word across lines.
                if (!line.isEmpty() && font.width(longer) > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            lines.add(line);
        }
        return new MultiLineLabel(font, lines);
    }

    public int m_5770_() { return lines.size(); }

    public int m_6514_(GuiGraphics g, int x, int y, int lineHeight, int rgb) {
        for (String line : lines) {
            g.drawString(font, line, x - font.width(line) / 2, y, rgb);
            y += lineHeight;
        }
        return y;
    }
}
