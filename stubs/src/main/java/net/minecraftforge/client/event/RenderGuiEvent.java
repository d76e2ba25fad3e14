// Stand-in for Forge 47: before and after the HUD draws.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

/**
 * Lacks the partial tick that Forge's HUD events also carry.
 */
public abstract class RenderGuiEvent extends Event {
    private final Window window;
    private final GuiGraphics graphics;

    protected RenderGuiEvent(Window window, GuiGraphics graphics) {
        this.window = window;
        this.graphics = graphics;
    }

    public Window getWindow() { return window; }
    public GuiGraphics getGuiGraphics() { return graphics; }

    public static class Pre extends RenderGuiEvent {
        public Pre(Window window, GuiGraphics graphics) { super(window, graphics); }
    }

    public static class Post extends RenderGuiEvent {
        public Post(Window window, GuiGraphics graphics) { super(window, graphics); }
    }
}
