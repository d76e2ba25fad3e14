// Stand-in for Forge 47: HUD parts a listener may change or cancel.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    private final Window window;
    private final GuiGraphics graphics;

    protected CustomizeGuiOverlayEvent(Window window, GuiGraphics graphics) {
        this.window = window;
        this.graphics = graphics;
    }

    public Window getWindow() { return window; }
    public GuiGraphics getGuiGraphics() { return graphics; }

    /** One boss bar about to draw; cancelled, it is not drawn. */
    public static class BossEventProgress extends CustomizeGuiOverlayEvent {
        private final LerpingBossEvent bossEvent;

        public BossEventProgress(Window window, GuiGraphics graphics, LerpingBossEvent bossEvent) {
            super(window, graphics);
            this.bossEvent = bossEvent;
        }

        public LerpingBossEvent getBossEvent() { return bossEvent; }
    }
}
