/*
 * Boots Forge with the warning hidden and enters a world once, sharing one player across both
 * tests. Input comes partly from setting fields and the overlay directly and partly from real
 * mouse and key events through `Host.xdotool`. `hand` renders one frame and reads the renderer's
 * `handDrawn` flag. `pressH` returns the connection's whole sent-command list, so the gravity-key
 * counts grow across calls rather than reset.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.FoodOnAStickItem;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The hidden hand and the gravity key, from the real window's mouse and keys. */
class InputTest {
    static LocalPlayer player;

    @BeforeAll
    static void boot() throws Exception {
        Host.launch(false, "hide", null);
        player = Host.enterWorld("minecraft:overworld");
    }

    static boolean hand() {
        Host.frames(1);
        return Host.mc.f_91063_.handDrawn;
    }

    @Test
    void handHidesWhileClimbingOrBeaming() throws Exception {
        // Sneaking and effect `f_19620_` are each checked alone and together; only both together
        // hide the hand.
        player.input.shiftKeyDown = true;
        assertTrue(hand(), "sneaking alone keeps the hand");
        player.addEffect(MobEffects.f_19620_, 100);
        assertFalse(hand(), "sneaking with levitation hides it");
        player.input.shiftKeyDown = false;
        assertTrue(hand());

        player.setMainHandItem(new ItemStack(new FoodOnAStickItem()));
        assertTrue(hand(), "holding the stick alone keeps the hand");
        // Button 3 is held down while the stick is held; `finally` releases it so a failed
        // assertion does not leave the button pressed for later tests.
        Host.xdotool("mousedown", "3");
        try {
            assertFalse(hand(), "the right button held with the stick hides it");
            // With a screen open, the hand is drawn even while the button is held; clearing the
            // screen afterwards restores the world view.
            Host.mc.m_91152_(new PauseScreen());
            assertTrue(hand(), "not with a screen open");
            Host.mc.m_91152_(null);
        } finally {
            Host.xdotool("mouseup", "3");
        }
        assertTrue(hand());
    }

    static List<String> pressH() throws Exception {
        // `h` is held for three frames and released before one more, so a press spanning several
        // frames must still send only once.
        Host.xdotool("keydown", "h");
        Host.frames(3);
        Host.xdotool("keyup", "h");
        Host.frames(1);
        return player.connection.sentCommands();
    }

    static void hud(String key) throws InterruptedException {
        // Null clears the message; the 120 ms wait and the frame let the client see the change
        // before the next step.
        Host.mc.f_91065_.overlayMessageString = key == null ? null : Component.m_237115_(key);
        Thread.sleep(120);
        Host.frames(1);
    }

    @Test
    void hSendsTheTriggerOncePerPressWhenArmed() throws Exception {
        // Before any ready message has been shown, pressing h sends nothing.
        assertEquals(List.of(), pressH(), "not armed");
        hud("a2.gravity.ready");
        hud(null);
        // Showing then clearing "a2.gravity.ready" arms the key, and each press adds exactly one
        // command: 1, then 2.
        assertEquals(List.of("trigger a2.key set 1"), pressH());
        assertEquals(2, pressH().size(), "armed until lost");
        hud("a2.gravity.lost");
        hud(null);
        // After "a2.gravity.lost" is shown, the count stays at 2.
        assertEquals(2, pressH().size(), "lost disarms");
        hud("a2.fin.key");
        // "a2.fin.key" allows a send only while it is shown; with a screen open, even the hint
        // does not, leaving 3.
        assertEquals(3, pressH().size(), "the fin key marker allows it while shown");
        hud(null);
        Host.mc.m_91152_(new PauseScreen());
        hud("a2.gravity.hint");
        assertEquals(3, pressH().size(), "not with a screen open");
        Host.mc.m_91152_(null);

        hud("a2.gravity.ready");
        hud(null);
        // Re-entering the world gives a new player and connection, whose sent list starts empty
        // and whose key starts disarmed.
        player = Host.enterWorld("minecraft:overworld");
        assertEquals(List.of(), pressH(), "a new connection disarms");
    }
}
