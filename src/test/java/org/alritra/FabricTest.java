/*
 * Boots the Fabric path once, with no warning or language config, and checks its effects in
 * sequence on the same player and overlay.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/** The Fabric boot reaches the language button, the pixel filter, the HUD glitch and the hand flag. */
class FabricTest {
    @Test
    void fabricEventsCarryTheClientEffects() throws Exception {
        Host.launch(true, null, null);
        Host.frames(1);
        assertInstanceOf(TitleScreen.class, Host.mc.f_91080_);
        Host.press("Auto");
        assertEquals("⚙ English", Host.labels().get(0));

        LocalPlayer player = Host.enterWorld("minecraft:overworld");
        Host.frames(1);
        BufferedImage filtered = Host.shot();
        // In the first frame after entering a world, `ShaderPassesTest.mixedBlocks` must count
        // zero in the screenshot; that screenshot is also the baseline for the glitch check.
        assertEquals(0, ShaderPassesTest.mixedBlocks(filtered));

        LerpingBossEvent sync = Host.mc.f_91065_.getBossOverlay().add(Component.m_237113_("SYSTEM_SYNC"), 1f);
        // After the 60 ms wait and one frame, more than 1000 pixels in x 0–853 and y 40–479 must
        // differ from the baseline.
        Thread.sleep(60);
        Host.frames(1);
        assertTrue(Host.changed(filtered, Host.shot(), 0, 40, 854, 480) > 1000, "HUD glitch");
        // The bar is removed so it cannot change the frames of the hand check that follows.
        Host.mc.f_91065_.getBossOverlay().remove(sync);

        player.input.shiftKeyDown = true;
        // Sneaking with effect `f_19620_` for 100 ticks must clear `handDrawn` within two frames,
        // and releasing sneak must set it again.
        player.addEffect(MobEffects.f_19620_, 100);
        Host.frames(2);
        assertFalse(Host.mc.f_91063_.handDrawn, "renderHand cleared");
        player.input.shiftKeyDown = false;
        Host.frames(2);
        assertTrue(Host.mc.f_91063_.handDrawn);
    }
}
