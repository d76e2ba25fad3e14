/*
 * Drives the client from start to finish in one `main`. It boots, prints each registered entity
 * type with its `m_20678_` and `m_20679_` values and renderer class, then steps frames and presses
 * buttons by label. Along the way it counts how many title frames differ from a reference frame,
 * then enters a world with a boss bar, saves a screenshot and reports. All four helpers work on
 * the same `Minecraft` instance: `frames` advances it, `pixels` and `labels` read it, and `press`
 * acts on its current screen.
 */
package org.alritra.example;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Does the host's part: boots the mod on the stand-in client (Forge, or Fabric with the argument
 * "fabric"), shows the title screen, enters a world with a glitch boss bar and a Corrupted, renders
 * frames, writes a screenshot and prints what the mod did.
 */
public final class Example {
    public static void main(String[] args) throws Exception {
        // Only an exact first argument "fabric" selects that boot; any other argument, or none,
        // boots Forge.
        boolean fabric = args.length > 0 && args[0].equals("fabric");
        Minecraft mc = Main.start(fabric);
        for (ResourceLocation id : ForgeRegistries.ENTITY_TYPES.getKeys()) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            System.out.printf("registered %s: %.1f x %.1f, renderer %s%n", id, type.m_20678_(), type.m_20679_(),
                    mc.getEntityRenderer(type).getClass().getSimpleName());
        }
        frames(mc, 3);
        System.out.println("first screen: " + mc.f_91080_.getClass().getSimpleName() + " " + labels(mc));
        // Only the Forge boot presses Continue on its first screen. Both paths are then expected
        // to show the title screen after the next three frames.
        if (!fabric) press(mc, "Continue");
        frames(mc, 3);
        System.out.println("title screen: " + mc.f_91080_.getClass().getSimpleName() + " " + labels(mc));
        // This is the reference frame; any pixel difference in a later frame counts that frame as
        // glitched, so a still title screen reports 0 of 50.
        int[] plain = pixels(mc);
        int glitched = 0;
        for (int i = 0; i < 50; i++) {
            frames(mc, 1);
            if (!Arrays.equals(pixels(mc), plain)) glitched++;
        }
        System.out.println("title glitch: " + glitched + " of 50 frames");
        press(mc, "\u2699");
        System.out.println("after the gear press: " + labels(mc));

        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        mc.joinWorld(level, new LocalPlayer(level, new ClientPacketListener()));
        mc.f_91065_.getBossOverlay().add(Component.m_237113_("SYSTEM_SYNC"), 1f);
        if (!fabric) {
            // Only the Forge boot summons a Corrupted, six blocks along z from the origin, before
            // the 30 frames run.
            var corrupted = org.alritra.entity.A2Entities.CORRUPTED.get().m_20615_(level);
            corrupted.m_6034_(0, 0, 6);
            level.addFreshEntity(corrupted);
        }
        frames(mc, 30);
        // The optional second argument names the screenshot; the path is made absolute against the
        // working directory so the printed path is unambiguous.
        Path shot = Path.of(args.length > 1 ? args[1] : "alritra-example.png").toAbsolutePath();
        Screenshot.grab(mc.m_91268_(), shot);
        System.out.println("HUD text: " + mc.f_91063_.text);
        System.out.println("pixel filter drew the last frame: " + org.alritra.RetroEffects.recent());
        System.out.println("screenshot: " + shot);
        // `System.exit` ends the JVM even if the boot left non-daemon threads running.
        System.exit(0);
    }

    private static void frames(Minecraft mc, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            mc.tick();
            mc.frame();
            // Keeps consecutive frames at least 50 ms apart in wall-clock time.
            Thread.sleep(50);
        }
    }

    private static int[] pixels(Minecraft mc) {
        BufferedImage frame = Screenshot.takeScreenshot(mc.m_91268_());
        // With scansize equal to the width, this is a row-major array of width × height packed
        // ARGB ints, so `Arrays.equals` compares frames exactly.
        return frame.getRGB(0, 0, frame.getWidth(), frame.getHeight(), null, 0, frame.getWidth());
    }

    private static List<String> labels(Minecraft mc) {
        return mc.f_91080_.widgets().stream().map(w -> w.getMessage().getString()).toList();
    }

    private static void press(Minecraft mc, String label) {
        // The widget list is copied because a press may replace the screen or its widgets
        // mid-loop. Only the first label containing the text is pressed, and a missing label does
        // nothing.
        for (AbstractWidget w : List.copyOf(mc.f_91080_.widgets())) {
            if (w.getMessage().getString().contains(label)) {
                w.onPress();
                return;
            }
        }
    }
}
