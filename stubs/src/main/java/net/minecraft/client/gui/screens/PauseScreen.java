// Stand-in for Minecraft 1.20.1: the pause menu.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    /**
     * Minecraft translates this title and takes a boolean.
     */
    public PauseScreen() { super(Component.m_237113_("Game Menu")); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x80101010);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
