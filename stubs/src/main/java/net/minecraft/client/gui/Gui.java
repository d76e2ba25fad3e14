// Stand-in for Minecraft 1.20.1: the HUD: boss bars, title, subtitle and action bar text.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;

public class Gui {
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    public Component title, subtitle, overlayMessageString;

    public BossHealthOverlay getBossOverlay() { return bossOverlay; }

    public void render(Minecraft mc, GuiGraphics g) {
        Window window = mc.m_91268_();
        int w = window.m_85445_(), h = window.m_85446_();
        if (!mc.fabric) MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g));
        bossOverlay.render(g, window, mc.f_91062_, !mc.fabric);
        if (title != null) g.m_280653_(mc.f_91062_, title, w / 2, h / 3, 0xFFFFFF);
        if (subtitle != null) g.m_280653_(mc.f_91062_, subtitle, w / 2, h / 3 + 20, 0xFFFFFF);
        if (overlayMessageString != null) g.m_280653_(mc.f_91062_, overlayMessageString, w / 2, h - 68, 0xFFFFFF);
        // Fabric HUD callbacks get a fixed tick delta of 1 here, where Fabric API passes the
        // frame's partial tick.
        if (!mc.fabric) MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g));
        else for (HudRenderCallback callback : HudRenderCallback.EVENT.listeners()) callback.onHudRender(g, 1f);
    }
}
