// Stand-in for Minecraft 1.20.1: reads the last frame back to an image or a PNG.
package net.minecraft.client;

import static org.lwjgl.opengl.GL11C.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.Window;
import org.lwjgl.BufferUtils;

public final class Screenshot {
    private Screenshot() {}

    /**
     * Takes a Window and returns a BufferedImage without alpha; Minecraft's takes a RenderTarget
     * and returns a NativeImage.
     */
    public static BufferedImage takeScreenshot(Window window) {
        int w = window.m_85443_(), h = window.m_85444_();
        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        glPixelStorei(GL_PACK_ALIGNMENT, 1);
        glReadPixels(0, 0, w, h, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = ((h - 1 - y) * w + x) * 4;
                image.setRGB(x, y, (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | pixels.get(i + 2) & 255);
            }
        }
        return image;
    }

    public static void grab(Window window, Path file) throws IOException {
        ImageIO.write(takeScreenshot(window), "png", file.toFile());
    }
}
