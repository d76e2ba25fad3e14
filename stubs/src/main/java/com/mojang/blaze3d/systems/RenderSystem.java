// Stand-in for Minecraft 1.20.1: the GL calls the stand-in client draws with, and the fog range it keeps.
package com.mojang.blaze3d.systems;

import static org.lwjgl.opengl.GL30C.*;

import com.mojang.blaze3d.shaders.FogShape;

public final class RenderSystem {
    private static int program, vao, rect, colour;
    private static int width = 1, height = 1;
    private static float fogStart, fogEnd;
    private static FogShape fogShape = FogShape.CYLINDER;

    private RenderSystem() {}

    /**
     * These setters skip the render-thread assertion that Minecraft's own fog setters make.
     */
    public static void setShaderFogStart(float v) { fogStart = v; }
    public static void setShaderFogEnd(float v) { fogEnd = v; }
    public static void setShaderFogShape(FogShape v) { fogShape = v; }
    public static float getShaderFogStart() { return fogStart; }
    public static float getShaderFogEnd() { return fogEnd; }
    public static FogShape getShaderFogShape() { return fogShape; }

    /**
     * Takes only a size and always uses the origin 0, 0, whereas Minecraft's viewport takes x, y,
     * width and height.
     */
    public static void viewport(int w, int h) {
        width = w;
        height = h;
        glViewport(0, 0, w, h);
    }

    /** Clears framebuffer pixels [x1, x2) × [y1, y2), top-left origin, to a colour and a depth. */
    public static void clearRect(int x1, int y1, int x2, int y2, float r, float g, float b, float depth) {
        glEnable(GL_SCISSOR_TEST);
        glScissor(x1, height - y2, x2 - x1, y2 - y1);
        glClearColor(r, g, b, 1);
        glClearDepth(depth);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        glDisable(GL_SCISSOR_TEST);
    }

    /** Blends an ARGB rectangle over framebuffer pixels [x1, x2) × [y1, y2). */
    public static void fill(int x1, int y1, int x2, int y2, int argb) {
        if (program == 0) build();
        glUseProgram(program);
        glBindVertexArray(vao);
        glUniform4f(rect, Math.min(x1, x2) * 2f / width - 1, 1 - Math.min(y1, y2) * 2f / height,
                Math.max(x1, x2) * 2f / width - 1, 1 - Math.max(y1, y2) * 2f / height);
        glUniform4f(colour, (argb >> 16 & 255) / 255f, (argb >> 8 & 255) / 255f, (argb & 255) / 255f, (argb >>> 24) / 255f);
        glDisable(GL_DEPTH_TEST);
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisable(GL_BLEND);
        glBindVertexArray(0);
        glUseProgram(0);
    }

    private static void build() {
        program = glCreateProgram();
        glAttachShader(program, shader(GL_VERTEX_SHADER, "#version 150 core\nuniform vec4 Rect;\nvoid main() {\n"
                + "    gl_Position = vec4((gl_VertexID & 1) == 0 ? Rect.x : Rect.z, gl_VertexID < 2 ? Rect.y : Rect.w, 0.0, 1.0);\n}\n"));
        glAttachShader(program, shader(GL_FRAGMENT_SHADER,
                "#version 150 core\nuniform vec4 Colour;\nout vec4 fragColor;\nvoid main() {\n    fragColor = Colour;\n}\n"));
        glLinkProgram(program);
        if (glGetProgrami(program, GL_LINK_STATUS) == 0) throw new IllegalStateException(glGetProgramInfoLog(program));
        vao = glGenVertexArrays();
        rect = glGetUniformLocation(program, "Rect");
        colour = glGetUniformLocation(program, "Colour");
    }

    private static int shader(int type, String source) {
        int id = glCreateShader(type);
        glShaderSource(id, source);
        glCompileShader(id);
        if (glGetShaderi(id, GL_COMPILE_STATUS) == 0) throw new IllegalStateException(glGetShaderInfoLog(id));
        return id;
    }
}
