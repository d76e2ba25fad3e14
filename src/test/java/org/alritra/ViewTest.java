/*
 * Captures standard output in a buffer, launches the client once and enters the overworld, then
 * drives frames. The checks cover the cutscene camera's position, angles, zoom and black bars, the
 * flash fog's colours and range, the hidden marker bar, and the log lines. The tests share the
 * player and the buffer but set no order, so each one removes the bars or camera entity it added.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cutscene camera, the flash fog and the timing log, from the frame's events. */
class ViewTest {
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    static LocalPlayer player;

    @BeforeAll
    static void boot() throws Exception {
        // Redirected before the launch, so everything the client prints from startup on is
        // captured.
        System.setOut(new PrintStream(LOG, true, "UTF-8"));
        Host.launch(false, "hide", null);
        player = Host.enterWorld("minecraft:overworld");
    }

    static void framesFor(long ms) throws InterruptedException {
        // Renders until the wall-clock time has passed, so the number of frames depends on how
        // fast they render.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Host.frames(1);
            Thread.sleep(10);
        }
    }

    @Test
    void cutsceneCameraFollowsSmoothlySnapsOnACutZoomsAndBarsThenFades() throws Exception {
        ArmorStand stand = EntityType.f_20529_.m_20615_(Host.level());
        stand.setMarker(true);
        stand.setInvisible(true);
        stand.m_6034_(10, 0, 10);
        player.setSpectator(true);
        Host.mc.setCameraEntity(stand);
        framesFor(600);
        Camera camera = Host.mc.f_91063_.getMainCamera();
        // The camera stub puts the eyes at 0.85 of the type's height: 1.975 × 0.85 = 1.67875 above
        // the stand's y of 0.
        double eyes = 1.975 * 0.85;
        assertEquals(10, camera.m_90583_().f_82479_, 1e-6);
        // Fully zoomed, the field of view is 70 × 0.94 = 65.8; after the fade it returns to
        // exactly 70.
        assertEquals(70 * 0.94, Host.mc.f_91063_.fov, 1e-6, "fully blended zoom");
        assertNotEquals(0f, camera.m_90590_(), "sway");
        assertTrue(Math.abs(camera.m_90590_()) < 0.5f);
        BufferedImage shot = Host.shot();
        // Row 57 is still black and row 60 is not, which matches the 58-pixel bar height the
        // message gives.
        assertEquals(0, shot.getRGB(400, 2) & 0xFFFFFF, "top bar");
        assertEquals(0, shot.getRGB(400, 477) & 0xFFFFFF, "bottom bar");
        assertEquals(0, shot.getRGB(400, 57) & 0xFFFFFF);
        assertNotEquals(0, shot.getRGB(400, 60) & 0xFFFFFF, "58 pixels high at 480");

        stand.m_6034_(11, 0, 10);
        // After a short pause, a single frame moves the camera only part of the way from 10 to 11.
        // The jump to 20, made with no pause, must land within that one frame.
        Thread.sleep(10);
        Host.frames(1);
        double x = camera.m_90583_().f_82479_;
        assertTrue(x > 10 && x < 11, "glides toward a small move: " + x);
        stand.m_6034_(20, 0, 10);
        Host.frames(1);
        assertEquals(20, camera.m_90583_().f_82479_, 1e-6, "snaps on a cut");
        assertEquals(eyes, camera.m_90583_().f_82480_, 1e-6);
        stand.m_146926_(30);
        Thread.sleep(10);
        Host.frames(1);
        // The pitch must lie between 0.5 and 29.5 degrees after one frame, then within 0.3 of 30
        // after 400 ms.
        assertTrue(camera.m_90589_() > 0.5f && camera.m_90589_() < 29.5f, "pitch glides: " + camera.m_90589_());
        framesFor(400);
        assertEquals(30, camera.m_90589_(), 0.3, "to the stand's pitch");

        player.setSpectator(false);
        framesFor(400);
        assertEquals(70, Host.mc.f_91063_.fov, 1e-6, "faded out");
        assertNotEquals(0, Host.shot().getRGB(400, 2) & 0xFFFFFF);
        // Resets the camera to the player so that the unordered tests after this one start from
        // it.
        Host.mc.setCameraEntity(null);
    }

    @Test
    void flashStrobesTheFogRedAndWhiteAndHidesItsMarkerBar() throws Exception {
        // The marker is found by its insertion SYSTEM_FLASH, since its text is empty. The second
        // bar has plain text and must stay drawn.
        LerpingBossEvent marker = Host.mc.f_91065_.getBossOverlay().add(
                Component.m_237113_("").setStyle(Style.EMPTY.withInsertion("SYSTEM_FLASH")), 1f);
        LerpingBossEvent other = Host.mc.f_91065_.getBossOverlay().add(Component.m_237113_("Boss"), 1f);
        Thread.sleep(60);
        Set<Integer> colours = new HashSet<>();
        long end = System.currentTimeMillis() + 900;
        while (System.currentTimeMillis() < end) {
            Host.frames(1);
            colours.add(Host.shot().getRGB(5, 60) & 0xFFFFFF);
            Thread.sleep(30);
        }
        // 0.02 × 255 = 5.1 reads back as 0x05, so red is 0xFF0505. No third colour may appear at
        // that pixel.
        assertEquals(Set.of(0xFF0505, 0xFFFFFF), colours, "red (1, 0.02, 0.02) and white, the world inside the fog");
        assertEquals(0.25f, RenderSystem.getShaderFogStart());
        assertEquals(2.8f, RenderSystem.getShaderFogEnd());
        assertEquals(FogShape.SPHERE, RenderSystem.getShaderFogShape());
        // drawn lists only the bars the overlay drew, so the marker is hidden while Boss stays.
        assertEquals(1, Host.mc.f_91065_.getBossOverlay().drawn.size());
        assertEquals("Boss", Host.mc.f_91065_.getBossOverlay().drawn.get(0).getString());
        Host.mc.f_91065_.getBossOverlay().remove(marker);
        Host.mc.f_91065_.getBossOverlay().remove(other);
    }

    @Test
    void logsTheGpuOnceAndTimingsEveryTwentySeconds() throws Exception {
        Host.frames(2);
        String log = LOG.toString("UTF-8");
        // A split with limit -1 keeps trailing empty parts, so n matches of "GPU: " always give n
        // + 1 parts, even when a match is at the very end.
        assertEquals(1, log.split("GPU: ", -1).length - 1, log);
        assertTrue(log.contains("OpenGL"));
        Field report = ClientTweaks.class.getDeclaredField("perfReport");
        report.setAccessible(true);
        // Setting the private last-report time 19 s back gives no line yet; 20 s back gives one
        // after a single frame.
        report.setLong(null, System.currentTimeMillis() - 19_000);
        Host.frames(2);
        assertTrue(!LOG.toString("UTF-8").contains("client hooks:"), "not before 20 s");
        report.setLong(null, System.currentTimeMillis() - 20_000);
        Host.frames(1);
        log = LOG.toString("UTF-8");
        String line = log.substring(log.indexOf("client hooks:")).lines().findFirst().orElseThrow();
        assertTrue(line.matches(".*client hooks: [0-9.]+ fps, \\d+ calls, avg .*language: avg.*keys: avg.*hud overlay: avg.*"), line);
    }
}
