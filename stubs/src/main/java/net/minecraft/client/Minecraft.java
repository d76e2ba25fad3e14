// Stand-in for Minecraft 1.20.1: the client: its window, world, player, screen, HUD and frames.
package net.minecraft.client;

import static org.lwjgl.glfw.GLFW.glfwPollEvents;
import static org.lwjgl.glfw.GLFW.glfwSwapBuffers;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.locale.Language;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;
    /** Which loader started this client: Fabric's events fire instead of Forge's. */
    public final boolean fabric;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Gui f_91065_ = new Gui();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final TextureManager f_90987_ = new TextureManager();
    public final Font f_91062_ = new Font();
    private final Window window;
    private final List<String> namespaces;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;
    private Entity cameraEntity;
    private boolean drawn;

    public Minecraft(boolean fabric, List<String> namespaces) {
        instance = this;
        this.fabric = fabric;
        this.namespaces = namespaces;
        this.window = new Window("Minecraft 1.20.1");
        this.renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        setLanguage("en_us");
    }

    public static Minecraft m_91087_() { return instance; }
    public Window m_91268_() { return window; }
    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }
    public void setCameraEntity(Entity entity) { this.cameraEntity = entity; }
    public EntityRenderer<?> getEntityRenderer(EntityType<?> type) { return renderers.get(type); }

    /** Loads the language table afresh, as a resource reload does. */
    public void setLanguage(String code) { Language.inject(Language.loadFrom(code, namespaces)); }

    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        if (!fabric) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        f_91080_ = screen;
        if (screen == null) return;
        if (fabric) ScreenEvents.afterRender(screen).listeners().clear();
        screen.init(this, window.m_85445_(), window.m_85446_());
        if (!fabric) MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        else for (ScreenEvents.AfterInit l : ScreenEvents.AFTER_INIT.listeners()) l.afterInit(this, screen, screen.f_96543_, screen.f_96544_);
    }

    /** Enters a world: the level, the player in it, no screen. */
    public void joinWorld(ClientLevel level, LocalPlayer player) {
        f_91073_ = level;
        f_91074_ = player;
        level.addFreshEntity(player);
        m_91152_(null);
    }

    /** Leaves the world for the title screen; the last camera stays until the next world. */
    public void leaveWorld() {
        f_91073_ = null;
        m_91152_(null);
    }

    /** One game tick of the client's level. */
    public void tick() {
        if (f_91073_ != null) f_91073_.tick();
    }

    /** Shows the last frame, reads input and renders the next; that frame stays readable until the next call. */
    public void frame() {
        if (drawn) glfwSwapBuffers(window.m_85439_());
        glfwPollEvents();
        f_91063_.render(this, renderers);
        drawn = true;
    }
}
