// Stand-in for Minecraft 1.20.1: one frame, in the real client's order: camera, fog, a plain world, the
// after-level stage, the hand, the HUD and the open screen.
package net.minecraft.client.renderer;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

public class GameRenderer {
    /** The plain world: screen rectangles (fractions of the frame), their distance and colour. */
    private static final float[][] WORLD = {
            {0f, 0.55f, 1f, 1f, 6f, 0.30f, 0.55f, 0.20f},
            {0.15f, 0.25f, 0.40f, 0.70f, 12f, 0.55f, 0.35f, 0.20f},
            {0.55f, 0.35f, 0.80f, 0.65f, 30f, 0.45f, 0.45f, 0.50f},
            {0.62f, 0.50f, 0.70f, 0.80f, 3f, 0.80f, 0.75f, 0.30f}};
    public static final int HAND = 0xFFC68E6A;
    private static final float FAR = 192f;

    /** Fabric's name for the flag that says whether the first-person hand is drawn. */
    private boolean renderHand = true;
    private final Camera mainCamera = new Camera();
    /** What the last frame used and drew. */
    public Matrix4f projection = new Matrix4f();
    public double fov;
    public float roll;
    public boolean handDrawn;
    public List<String> text = List.of();

    public Camera getMainCamera() { return mainCamera; }

    public void render(Minecraft mc, Map<EntityType<?>, EntityRenderer<?>> renderers) {
        int width = mc.m_91268_().m_85443_(), height = mc.m_91268_().m_85444_();
        RenderSystem.clearRect(0, 0, width, height, 0, 0, 0, 1);
        handDrawn = false;
        if (mc.m_91288_() != null) renderLevel(mc, renderers, width, height);
        GuiGraphics g = new GuiGraphics(mc.m_91268_().getGuiScale());
        if (mc.f_91073_ != null) mc.f_91065_.render(mc, g);
        Screen screen = mc.f_91080_;
        if (screen != null) {
            // Mouse at 0,0 and partial tick 1 on every frame, and only the Post render event is
            // sent, where Forge also posts ScreenEvent.Render.Pre.
            screen.m_88315_(g, 0, 0, 1f);
            if (!mc.fabric) MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g));
            else for (ScreenEvents.AfterRender l : List.copyOf(ScreenEvents.afterRender(screen).listeners())) l.afterRender(screen, g, 0, 0, 1f);
        }
        text = g.text;
    }

    private void renderLevel(Minecraft mc, Map<EntityType<?>, EntityRenderer<?>> renderers, int width, int height) {
        boolean forge = !mc.fabric;
        mainCamera.setup(mc.m_91288_());
        roll = 0;
        if (forge) {
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mainCamera, mainCamera.m_90590_(), mainCamera.m_90589_(), 0);
            MinecraftForge.EVENT_BUS.post(angles);
            mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
            roll = angles.getRoll();
        }
        // Fixed at 70, where Minecraft starts from the FOV option and applies modifiers such as
        // sprinting.
        fov = 70;
        if (forge) {
            ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(mainCamera, fov);
            MinecraftForge.EVENT_BUS.post(event);
            fov = event.getFOV();
        }
        float[] fog = {0.62f, 0.76f, 1f};
        if (forge) {
            ViewportEvent.ComputeFogColor event = new ViewportEvent.ComputeFogColor(mainCamera, fog[0], fog[1], fog[2]);
            MinecraftForge.EVENT_BUS.post(event);
            fog = new float[] {event.getRed(), event.getGreen(), event.getBlue()};
        }
        RenderSystem.setShaderFogStart(FAR * 0.9f);
        RenderSystem.setShaderFogEnd(FAR);
        RenderSystem.setShaderFogShape(FogShape.CYLINDER);
        if (forge) {
            ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(mainCamera, FAR * 0.9f, FAR, FogShape.CYLINDER);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                RenderSystem.setShaderFogStart(event.getNearPlaneDistance());
                RenderSystem.setShaderFogEnd(event.getFarPlaneDistance());
                RenderSystem.setShaderFogShape(event.getFogShape());
            }
        }
        RenderSystem.clearRect(0, 0, width, height, fog[0], fog[1], fog[2], 1);
        float start = RenderSystem.getShaderFogStart(), end = RenderSystem.getShaderFogEnd();
        projection = new Matrix4f().perspective((float) Math.toRadians(fov), width / (float) height, 0.05f, FAR);
        // Minecraft draws the level's terrain here; these are flat rectangles cleared at their
        // fogged colour and depth.
        for (float[] r : WORLD) {
            float f = Math.max(0, Math.min(1, (r[4] - start) / Math.max(1e-3f, end - start)));
            // The depth a real depth buffer holds at this distance: (ndc + 1) / 2 under the projection.
            float depth = (projection.m32() / r[4] - projection.m22() + 1) / 2;
            RenderSystem.clearRect((int) (r[0] * width), (int) (r[1] * height), (int) (r[2] * width), (int) (r[3] * height),
                    r[5] + (fog[0] - r[5]) * f, r[6] + (fog[1] - r[6]) * f, r[7] + (fog[2] - r[7]) * f, depth);
        }
        renderEntities(mc, renderers);
        // Only the AFTER_LEVEL stage is posted, where Forge posts one RenderLevelStageEvent for
        // each of its stages.
        if (forge) MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, mainCamera, projection));
        else {
            WorldRenderContext context = new WorldRenderContext() {
                @Override public Camera camera() { return mainCamera; }
                @Override public Matrix4f projectionMatrix() { return projection; }
            };
            for (WorldRenderEvents.End l : WorldRenderEvents.END.listeners()) l.onEnd(context);
        }
        // One RenderHandEvent per frame, where Forge posts one for each hand, so cancelling it
        // hides both hands at once.
        handDrawn = forge ? !MinecraftForge.EVENT_BUS.post(new RenderHandEvent()) : renderHand;
        if (handDrawn) RenderSystem.fill(width * 3 / 4, height * 3 / 4, width * 7 / 8, height, HAND);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntities(Minecraft mc, Map<EntityType<?>, EntityRenderer<?>> renderers) {
        Matrix4f view = new Matrix4f(projection).rotateX((float) Math.toRadians(mainCamera.m_90589_()))
                .rotateY((float) Math.toRadians(mainCamera.m_90590_() + 180f));
        Frustum frustum = new Frustum(view, mainCamera.m_90583_().f_82479_, mainCamera.m_90583_().f_82480_, mainCamera.m_90583_().f_82481_);
        for (Entity entity : mc.f_91073_ == null ? List.<Entity>of() : mc.f_91073_.entities()) {
            EntityRenderer renderer = renderers.get(entity.getType());
            if (renderer != null && renderer.m_5523_(entity, frustum, 0, 0, 0)) renderer.render(entity, 1f, new PoseStack());
        }
    }
}
