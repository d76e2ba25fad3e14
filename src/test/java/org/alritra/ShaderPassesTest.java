/*
 * Drives the live client through ordered tests that share one launch and one world, comparing
 * screenshots of real frames pixel by pixel. Each test changes the game state by entering or
 * leaving a world, adding boss bars, joining a team or setting the title, then renders. The
 * helpers reduce frames to counts, such as uniform 4×4 blocks, changed pixels and the mean
 * distance of changed pixels from the centre. Order matters: each test inherits the screen and
 * world the previous one left.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The HUD and title glitches, the pixel filter and the world flip, read back from the real OpenGL frame. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShaderPassesTest {
    /**
     * Framebuffer size in pixels, the same as the stub window's 854×480.
     */
    static final int W = 854, H = 480;

    /**
     * Renders one more frame and reads it back, so each check sees the state set just before the
     * call.
     */
    static BufferedImage frame() {
        Host.frames(1);
        return Host.shot();
    }

    static void pause(long ms) throws InterruptedException { Thread.sleep(ms); }

    /** 4×4 blocks of the world area (left of the hand) whose pixels are not all equal. */
    static int mixedBlocks(BufferedImage img) {
        int mixed = 0;
        // Scans rows 40–355 and columns 0–599 in 4×4 blocks. Offsets i = 1 to 15 give (i % 4, i /
        // 4), so i = 6 is (2, 1), and each is compared with the block's top-left pixel. The break
        // makes each block count only once.
        for (int by = 40; by < 356; by += 4)
            for (int bx = 0; bx < 600; bx += 4)
                for (int i = 1; i < 16; i++)
                    if (img.getRGB(bx + i % 4, by + i / 4) != img.getRGB(bx, by)) {
                        mixed++;
                        break;
                    }
        return mixed;
    }

    /** The share of a pixel's brightness that a pass kept. */
    static double kept(BufferedImage before, BufferedImage after, int x, int y) {
        // Sums the red, green and blue bytes of each pixel. A pixel that is black in the first
        // frame divides by zero and gives Infinity or NaN.
        int a = before.getRGB(x, y), b = after.getRGB(x, y);
        return (double) ((b >> 16 & 0xFF) + (b >> 8 & 0xFF) + (b & 0xFF)) / ((a >> 16 & 0xFF) + (a >> 8 & 0xFF) + (a & 0xFF));
    }

    static LerpingBossEvent bar(String name) throws InterruptedException {
        LerpingBossEvent bar = Host.mc.f_91065_.getBossOverlay().add(Component.m_237113_(name), 1f);
        // Every add or removal of a bar is followed by a 60 ms wait before the caller renders.
        pause(60);
        return bar;
    }

    static void drop(LerpingBossEvent bar) throws InterruptedException {
        Host.mc.f_91065_.getBossOverlay().remove(bar);
        pause(60);
    }

    /** Mean distance from the centre of the pixels that differ from a base frame. */
    static double ringRadius(BufferedImage base, BufferedImage img) {
        double sum = 0;
        int n = 0;
        // Rows above 40 are skipped, as in the other checks here. A frame with no differing pixel
        // gives -1, which fails the early > 0 check below.
        for (int y = 40; y < H; y++)
            for (int x = 0; x < W; x++)
                if (base.getRGB(x, y) != img.getRGB(x, y)) {
                    // Distance from (427, 240). For example, a changed pixel at (527, 240) adds
                    // 100.
                    sum += Math.hypot(x - W / 2.0, y - H / 2.0);
                    n++;
                }
        return n == 0 ? -1 : sum / n;
    }

    static void assertWaveRingGrows(BufferedImage base) throws InterruptedException {
        LerpingBossEvent wave = bar("SYSTEM_WAVE");
        // The two readings are taken about 200 ms and 700 ms after the bar appears, and the later
        // mean radius must exceed the earlier one by more than 50 pixels.
        pause(200);
        double early = ringRadius(base, frame());
        pause(500);
        double later = ringRadius(base, frame());
        drop(wave);
        assertTrue(early > 0 && later > early + 50, "the ring grows: " + early + " then " + later);
    }

    @Test
    @Order(1)
    void titleScreenBurstsFromOnePointTwoSecondsAgainAndAgain() throws Exception {
        Host.launch(false, "hide", null);
        long start = System.currentTimeMillis();
        BufferedImage plain = frame();
        List<Long> bursts = new ArrayList<>();
        boolean inBurst = false;
        // A burst is a rising edge: the first frame that differs anywhere from the reference after
        // one that did not. The loop stops at two bursts or after 9 s.
        while (bursts.size() < 2 && System.currentTimeMillis() - start < 9000) {
            boolean glitched = Host.changed(plain, frame(), 0, 0, W, H) > 0;
            if (glitched && !inBurst) bursts.add(System.currentTimeMillis() - start);
            inBurst = glitched;
            pause(20);
        }
        assertEquals(2, bursts.size(), "bursts at " + bursts);
        assertTrue(bursts.get(0) >= 1200, "first burst at " + bursts.get(0));
    }

    @Test
    @Order(2)
    void pixelFilterAfterTheWorldUnlessClearAndDepthInTheRetroRealm() throws Exception {
        LocalPlayer player = Host.enterWorld("minecraft:overworld");
        BufferedImage filtered = frame();
        // No mixed block means every 4×4 block of the world area is a single colour.
        assertEquals(0, mixedBlocks(filtered));
        assertTrue(RetroEffects.recent());

        LerpingBossEvent clear = bar("SYSTEM_CLEAR");
        assertTrue(mixedBlocks(frame()) > 0, "a SYSTEM_CLEAR boss bar stops it");
        drop(clear);
        assertEquals(0, mixedBlocks(frame()));
        player.setTeam(new PlayerTeam("a2clear"));
        // Both team changes are read back only after a 1.1 s wait.
        pause(1100);
        assertTrue(mixedBlocks(frame()) > 0, "a team named a2clear stops it");
        player.setTeam(null);
        pause(1100);

        Host.frames(1);
        // The m_280509_ call adds opaque red 0xFFFF0000 to the current frame without rendering a
        // new one. The shot taken after hud() must still have no mixed block.
        GuiGraphics g = new GuiGraphics(2);
        g.m_280509_(1, 21, 40, 60, 0xFFFF0000);
        RetroEffects.hud();
        BufferedImage hud = Host.shot();
        assertEquals(0, mixedBlocks(hud), "hud() redraws the frame pixelated");

        Host.mc.leaveWorld();
        Host.frames(1);
        assertFalse(RetroEffects.recent(), "leaving the world releases it");

        Host.enterWorld("alritra:retro");
        BufferedImage retro = frame();
        // Only the blue byte is compared: it must be under 60 in the realm and over 200 in the
        // overworld frame.
        int sky = retro.getRGB(5, 5), overworldSky = filtered.getRGB(5, 5);
        assertTrue((sky & 0xFF) < 60 && (overworldSky & 0xFF) > 200, "depth darkens the far sky in the realm");
        // kept compares each realm pixel with the same pixel of the overworld frame. The message
        // gives 3 and 30 as the distances at the two points.
        double near = kept(filtered, retro, 563, 360), far = kept(filtered, retro, 495, 192);
        assertTrue(near > far && far > 0.5, "by distance, not raw depth: " + near + " at 3, " + far + " at 30");
        clear = bar("SYSTEM_CLEAR");
        BufferedImage clearRetro = frame();
        assertTrue(mixedBlocks(clearRetro) > 0, "clear stops the pixelation");
        assertEquals(sky, clearRetro.getRGB(5, 5), "but not the realm's pass");
        drop(clear);
    }

    @Test
    @Order(3)
    void markerBossBarsDrawTheGlitchAndTheWave() throws Exception {
        Host.enterWorld("minecraft:overworld");
        BufferedImage base = frame();
        for (String marker : List.of("SYSTEM_SYNC", "SYSTEM_STATIC")) {
            LerpingBossEvent bar = bar(marker);
            BufferedImage glitched = frame();
            drop(bar);
            // The base is retaken after each drop, so the next marker and the wave are compared
            // with a frame that has no bar.
            base = frame();
            assertTrue(Host.changed(base, glitched, 0, 40, W, H) > 1000, marker + " glitches the frame");
        }
        assertWaveRingGrows(base);
    }

    @Test
    @Order(4)
    void gravityMarkerFlipsTheWorld() throws Exception {
        BufferedImage base = frame();
        Host.mc.f_91065_.title = Component.m_237115_("a2.gravity.on");
        pause(150);
        BufferedImage flipped = frame();
        Host.mc.f_91065_.title = null;
        pause(150);
        int same = 0;
        // Counts pixels in columns 0–599 that equal the base pixel mirrored top to bottom, for
        // example row 0 against row 479. Over 98% means more than 282240 of the 288000 pixels.
        for (int y = 0; y < H; y++) for (int x = 0; x < 600; x++) if (flipped.getRGB(x, y) == base.getRGB(x, H - 1 - y)) same++;
        assertTrue(same > 600 * H * 98 / 100, "upside down: " + same);
        // The frame must also really change, because a frame that is symmetric top to bottom would
        // match its own mirror.
        assertTrue(Host.changed(base, flipped, 0, 0, 600, H) > 10000);
    }

    @Test
    @Order(5)
    void withoutTheShaderSyncDrawsStaticBarsAndWaveARingOfDots() throws Exception {
        // The flag stays set after this test, which has the highest order.
        var failed = GlitchShader.class.getDeclaredField("failed");
        failed.setAccessible(true);
        failed.setBoolean(null, true);
        BufferedImage base = frame();
        LerpingBossEvent sync = bar("SYSTEM_SYNC");
        assertTrue(Host.changed(base, frame(), 0, 40, W, H) > 1000, "static bars");
        drop(sync);
        assertWaveRingGrows(base);
    }
}
