// Stand-in for Minecraft 1.20.1: the game window, a real GLFW window with an OpenGL 3.2 core context.
package com.mojang.blaze3d.platform;

import static org.lwjgl.glfw.GLFW.*;

import com.mojang.blaze3d.systems.RenderSystem;
import org.lwjgl.opengl.GL;

public final class Window {
    /**
     * Fixed at 2 here, whereas Minecraft computes the GUI scale from the options and the window
     * size and returns it as a double.
     */
    private static final int GUI_SCALE = 2;
    private final long handle;
    private final int width = 854, height = 480;

    public Window(String title) {
        if (!glfwInit()) throw new IllegalStateException("GLFW could not start (no display?)");
        glfwDefaultWindowHints();
        glfwWindowHint(GLFW_CONTEXT_VERSION_MAJOR, 3);
        glfwWindowHint(GLFW_CONTEXT_VERSION_MINOR, 2);
        glfwWindowHint(GLFW_OPENGL_PROFILE, GLFW_OPENGL_CORE_PROFILE);
        glfwWindowHint(GLFW_OPENGL_FORWARD_COMPAT, GLFW_TRUE);
        handle = glfwCreateWindow(width, height, title, 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not open a window");
        glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        glfwSwapInterval(0);
        RenderSystem.viewport(width, height);
    }

    public long m_85439_() { return handle; }
    public int m_85443_() { return width; }
    public int m_85444_() { return height; }
    public int m_85445_() { return width / GUI_SCALE; }
    public int m_85446_() { return height / GUI_SCALE; }
    public int getGuiScale() { return GUI_SCALE; }
}
