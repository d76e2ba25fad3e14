// Stand-in for Fabric API: after a screen inits, and after each screen renders.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();
    private static final Map<Screen, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {}

    public static Event<AfterRender> afterRender(Screen screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>());
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterRender {
        void afterRender(Screen screen, GuiGraphics drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
