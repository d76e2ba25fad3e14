package org.alritra.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Smooth camera while spectating an invisible marker armor stand: damps the position and
 * angle motion, adds a subtle sway, eases the FOV in, and draws widescreen bars.
 */
public final class CutsceneCamera {

    private static final double POSITION_RATE = 25.0;
    private static final double ANGLE_RATE = 18.0;
    private static final double BAR_HEIGHT = 0.12;
    private static final double ZOOM = 0.06;
    private static final java.lang.reflect.Method SET_POSITION = net.minecraftforge.fml.util.ObfuscationReflectionHelper.findMethod(
            net.minecraft.client.Camera.class, "m_90584_", double.class, double.class, double.class);

    private static boolean tracking;
    private static double x, y, z, yaw, pitch;
    private static float blend;
    private static long lastFrame;

    static boolean inCutscene() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91074_.m_5833_()
                && mc.m_91288_() instanceof ArmorStand a && a.m_31677_() && a.m_20145_();
    }

    // Moves the Camera object itself towards the wanted position with a time-based damped
    // step (independent of frame rate), jumping on large changes, then applies the smoothed
    // angles plus a slight sway via the event.
    @SubscribeEvent
    public static void angles(net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles event) {
        long now = System.nanoTime();
        // dt is capped at 0.1 s, so the first frame (lastFrame is 0) or a long stall cannot
        // overshoot the smoothing or the blend.
        double dt = Math.min(0.1, (now - lastFrame) / 1.0e9);
        lastFrame = now;
        boolean active = inCutscene();
        // blend keeps updating when inactive, so the FOV and bars fade out. It takes 0.4 s to fade
        // in and about 0.29 s to fade out.
        blend = Mth.m_14036_(blend + (float) dt * (active ? 2.5f : -3.5f), 0f, 1f);
        if (!active) {
            // Clearing tracking makes the next cutscene snap instead of gliding from a stale
            // position.
            tracking = false;
            return;
        }

        net.minecraft.client.Camera camera = event.getCamera();
        net.minecraft.world.phys.Vec3 want = camera.m_90583_();
        double wantYaw = event.getYaw(), wantPitch = event.getPitch();
        // A fresh start, a move of more than 3 blocks (squared distance over 9), or a yaw
        // difference over 50 counts as a cut and snaps.
        boolean cut = !tracking || want.m_82531_(x, y, z) > 9 || Math.abs(Mth.m_14175_(wantYaw - yaw)) > 50;
        if (cut) {
            x = want.f_82479_; y = want.f_82480_; z = want.f_82481_; yaw = wantYaw; pitch = wantPitch; tracking = true;
        } else {
            // Exponential damping keeps the result independent of frame rate. At 60 fps, posT is
            // about 0.34 and angleT about 0.26.
            double posT = 1 - Math.exp(-dt * POSITION_RATE);
            double angleT = 1 - Math.exp(-dt * ANGLE_RATE);
            x += (want.f_82479_ - x) * posT;
            y += (want.f_82480_ - y) * posT;
            z += (want.f_82481_ - z) * posT;
            yaw += Mth.m_14175_(wantYaw - yaw) * angleT;
            pitch += (wantPitch - pitch) * angleT;
        }
        // If the reflective call fails, the camera keeps its own position while the smoothed
        // angles still apply.
        try { SET_POSITION.invoke(camera, x, y, z); } catch (ReflectiveOperationException ignored) {}

        double t = now / 1.0e9;
        event.setYaw((float) (yaw + 0.18 * Math.sin(t * 0.8) + 0.07 * Math.sin(t * 2.1)));
        event.setPitch((float) (pitch + 0.14 * Math.sin(t * 1.1 + 1)));
        event.setRoll(event.getRoll() + (float) (0.25 * Math.sin(t * 0.6 + 2)));
    }

    @SubscribeEvent
    public static void fov(net.minecraftforge.client.event.ViewportEvent.ComputeFov event) {
        // At a blend of 1 the FOV is multiplied by 0.94.
        if (blend > 0) event.setFOV(event.getFOV() * (1.0 - ZOOM * blend));
    }

    @SubscribeEvent
    public static void bars(net.minecraftforge.client.event.RenderGuiEvent.Pre event) {
        if (blend <= 0) return;
        int w = event.getWindow().m_85445_(), h = event.getWindow().m_85446_();
        // Smoothstep easing. For example, at h = 480 and full blend, each bar is round(57.6) = 58
        // pixels.
        float eased = blend * blend * (3 - 2 * blend);
        int bar = Math.round(h * (float) BAR_HEIGHT * eased);
        if (bar <= 0) return;
        event.getGuiGraphics().m_280509_(0, 0, w, bar, 0xFF000000);
        event.getGuiGraphics().m_280509_(0, h - bar, w, h, 0xFF000000);
    }

    private CutsceneCamera() {}
}
