// Stand-in for Minecraft 1.20.1: the title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237113_("Minecraft")); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Minecraft draws panorama and logo images here instead.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF1E3A5A);
        g.m_280653_(f_96547_, getTitle(), f_96543_ / 2, 30, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
