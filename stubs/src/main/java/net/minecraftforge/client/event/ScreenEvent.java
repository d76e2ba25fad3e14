// Stand-in for Forge 47: screen opening, init and render events.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** A screen is about to open; a listener may put another in its place. */
    public static class Opening extends ScreenEvent {
        private Screen newScreen;

        public Opening(Screen current, Screen newScreen) {
            super(current);
            this.newScreen = newScreen;
        }

        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        public void addListener(AbstractWidget widget) { getScreen().widgets().add(widget); }

        public static class Post extends Init {
            public Post(Screen screen) { super(screen); }
        }
    }

    /**
     * Carries no mouse position or partial tick, which Forge's screen render events give.
     */
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics graphics;

        protected Render(Screen screen, GuiGraphics graphics) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphics getGuiGraphics() { return graphics; }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics graphics) { super(screen, graphics); }
        }
    }
}
