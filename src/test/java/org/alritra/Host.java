/*
 * Keeps the one `Minecraft` instance the tests share in the static `mc`. `launch` sets it, and
 * every other helper reads it, so `launch` must run first. Config files are written or deleted
 * before `Main.start`, so the boot sees exactly what the test passed. The other helpers press
 * buttons, enter worlds and render frames on the client directly, send real window input through
 * `xdotool`, and compare screenshots pixel by pixel.
 */
package org.alritra;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** What a test does as the host's user: launch, press, enter a world, render, look at pixels. */
final class Host {
    static Minecraft mc;

    private Host() {}

    /** A launch with the given config files (null deletes one). */
    static Minecraft launch(boolean fabric, String warningFile, String languageFile) throws IOException {
        // This path is relative to the working directory, where `LanguageTest.saved` also reads
        // the language file.
        Path config = Path.of("config");
        Files.createDirectories(config);
        write(config.resolve("alritra-warning.txt"), warningFile);
        write(config.resolve("alritra-language.txt"), languageFile);
        mc = Main.start(fabric);
        return mc;
    }

    private static void write(Path file, String text) throws IOException {
        // `deleteIfExists` lets a null argument succeed whether or not the file is there, so the
        // next launch starts without it.
        if (text == null) Files.deleteIfExists(file);
        else Files.writeString(file, text);
    }

    static void frames(int count) {
        // Unlike `Example.frames`, this never sleeps; tests that need real time to pass sleep
        // themselves before calling it.
        for (int i = 0; i < count; i++) {
            mc.tick();
            mc.frame();
        }
    }

    static List<String> labels() {
        return mc.f_91080_.widgets().stream().map(w -> w.getMessage().getString()).toList();
    }

    static void press(String label) {
        // The widget list is copied because a press may replace the screen. Matching is by
        // substring and the first match wins, so "Auto" presses the widget labelled "⚙ Auto".
        for (AbstractWidget w : List.copyOf(mc.f_91080_.widgets())) {
            if (w.getMessage().getString().contains(label)) {
                w.onPress();
                return;
            }
        }
        // When no label matches, the test fails here with the labels that were on screen.
        throw new AssertionError("no button " + label + " in " + labels());
    }

    static LocalPlayer enterWorld(String dimension) {
        // The dimension key is built in the "minecraft:dimension" registry from the given
        // location.
        ClientLevel level = new ClientLevel(ResourceKey.create("minecraft:dimension", new ResourceLocation(dimension)));
        LocalPlayer player = new LocalPlayer(level, new ClientPacketListener());
        mc.joinWorld(level, player);
        return player;
    }

    static Level level() { return mc.f_91073_; }

    /** Real input on the window: xdotool under Xvfb, after giving the window the focus and the pointer. */
    static void xdotool(String... args) throws Exception {
        // "%1" refers to the first window found by name. `--sync` waits for the focus, and the
        // pointer is moved to (400, 200) inside the window before the caller's arguments run.
        List<String> command = new ArrayList<>(List.of("xdotool", "search", "--name", "Minecraft 1.20.1",
                "windowfocus", "--sync", "mousemove", "--window", "%1", "400", "200"));
        command.addAll(List.of(args));
        // A non-zero exit fails the test with the full command; the 50 ms pause gives the event
        // time to arrive.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new AssertionError("xdotool " + command);
        Thread.sleep(50);
    }

    static BufferedImage shot() { return Screenshot.takeScreenshot(mc.m_91268_()); }

    /** How many pixels of a region differ between two frames. */
    static int changed(BufferedImage a, BufferedImage b, int x1, int y1, int x2, int y2) {
        int n = 0;
        // The region is half-open, covering x1 to x2 − 1 and y1 to y2 − 1. Packed ARGB values are
        // compared, and both images must cover the region.
        for (int y = y1; y < y2; y++) for (int x = x1; x < x2; x++) if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
        return n;
    }
}
