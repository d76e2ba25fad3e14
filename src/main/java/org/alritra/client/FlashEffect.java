package org.alritra.client;

/**
 * Client rendering for the SYSTEM_FLASH glitch: while the effect is active, the fog
 * turns into a red/white strobe — spheric, from 0.25 to 2.8 blocks.
 */
public final class FlashEffect {

    /** Each red or white phase lasts this many milliseconds. */
    private static final long HALF_PERIOD_MS = 200L;

    private static boolean active() {
        return org.alritra.SystemGlitch.has("SYSTEM_FLASH");
    }

    private static boolean red() {
        // The strobe is red when the count of 200 ms slots is odd, so one full cycle is 400 ms.
        return (System.currentTimeMillis() / HALF_PERIOD_MS) % 2L == 1L;
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void fogColor(net.minecraftforge.client.event.ViewportEvent.ComputeFogColor event) {
        if (!active()) return;
        boolean red = red();
        event.setRed(1f);
        event.setGreen(red ? 0.02f : 1f);
        event.setBlue(red ? 0.02f : 1f);
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void fog(net.minecraftforge.client.event.ViewportEvent.RenderFog event) {
        if (!active()) return;
        event.setNearPlaneDistance(0.25f);
        event.setFarPlaneDistance(2.8f);
        event.setFogShape(com.mojang.blaze3d.shaders.FogShape.SPHERE);
        // Cancelling the event is needed for the changed near, far and shape values to take
        // effect.
        event.setCanceled(true);
    }

    /** Hides the boss bar whose name carries the SYSTEM_FLASH insertion marker. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void hideMarkerBar(net.minecraftforge.client.event.CustomizeGuiOverlayEvent.BossEventProgress event) {
        net.minecraft.network.chat.Component name = event.getBossEvent().m_18861_();
        // This check does not depend on active(), so the marker bar stays hidden at all times.
        if ("SYSTEM_FLASH".equals(name.m_7383_().m_131189_())) event.setCanceled(true);
    }

    private FlashEffect() {}
}
