// Stand-in for Minecraft 1.20.1: the boss bars shown at the top of the HUD.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class BossHealthOverlay {
    final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();
    /** The names of the bars the last frame drew. */
    public final List<Component> drawn = new ArrayList<>();

    public LerpingBossEvent add(Component name, float progress) {
        LerpingBossEvent event = new LerpingBossEvent(UUID.randomUUID(), name, progress);
        events.put(event.getId(), event);
        return event;
    }

    public void remove(LerpingBossEvent event) { events.remove(event.getId()); }

    public void render(GuiGraphics g, Window window, Font font, boolean forge) {
        drawn.clear();
        int x = window.m_85445_() / 2 - 91, y = 12;
        for (LerpingBossEvent event : events.values()) {
            if (!forge || !MinecraftForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.BossEventProgress(window, g, event))) {
                g.m_280509_(x, y, x + 182, y + 5, 0xFF3A0A3A);
                g.m_280509_(x, y, x + (int) (182 * event.getProgress()), y + 5, 0xFFE040E0);
                g.m_280653_(font, event.m_18861_(), x + 91, y - 9, 0xFFFFFF);
                drawn.add(event.m_18861_());
            }
            // The step is a fixed 19 pixels; under Forge, Minecraft steps by the event's
            // increment, which listeners can change.
            y += 19;
        }
    }
}
