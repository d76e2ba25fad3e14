/*
 * Draws full-screen glitch effects by copying the current viewport into a texture and redrawing it
 * through one of three fragment shaders, each linked with the shared retro.vsh. Every GL call goes
 * through the reflective gl helper, which resolves LWJGL methods by name and argument types and
 * caches them. Linked programs are cached per fragment file, while one vertex array and one colour
 * texture are shared by all passes. The public draw methods all lead into pass, which turns any
 * failure into a lasting false result after freeing the GL objects.
 */
package org.alritra;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Redraws the finished frame through one of the glitch fragment shaders. */
public final class GlitchShader {
    /**
     * Resolved GL methods keyed by name plus parameter types, for example "glUniform1f[int,
     * float]", so each overload is looked up only once.
     */
    private static final Map<String, Method> METHODS = new HashMap<>();
    /**
     * Reference point for the Time uniform, captured when the class is initialised.
     */
    private static final long START = System.nanoTime();

    /**
     * Linked program id for each fragment file name; drawUnsafe fills it lazily and release
     * empties it.
     */
    private static final Map<String, Integer> PROGRAMS = new HashMap<>();

    /**
     * Program of the current pass; uniformLocation reads it, so it has to be set before any
     * uniform is looked up.
     */
    private static int program;
    private static int vao;
    private static int colour;
    /**
     * Size of the last copy into colour; if it differs from the viewport, the texture storage is
     * reallocated.
     */
    private static int width;
    private static int height;
    /**
     * Set by the first failed pass and never cleared here, so every later pass returns false at
     * once.
     */
    private static boolean failed;

    private GlitchShader() {}

    /** Calls an LWJGL GL entry point reflectively, caching the resolved method. */
    private static Object gl(String name, Object... args) throws ReflectiveOperationException {
        // Boxed arguments are mapped back to the primitive parameter types LWJGL declares. Strings
        // match CharSequence parameters, and anything else, such as an int array, uses its runtime
        // class.
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            types[i] = arg instanceof Integer ? Integer.TYPE
                    : arg instanceof Float ? Float.TYPE
                    : arg instanceof Boolean ? Boolean.TYPE
                    : arg instanceof String ? CharSequence.class : arg.getClass();
        }
        String key = name + Arrays.toString(types);
        Method method = METHODS.get(key);
        if (method == null) {
            // The first listed class that declares a public method with exactly these parameter
            // types wins. A ClassNotFoundException from Class.forName is not caught here and
            // propagates to the caller.
            for (String owner : List.of("GL11C", "GL13C", "GL14C", "GL20C", "GL30C")) {
                try {
                    method = Class.forName("org.lwjgl.opengl." + owner).getMethod(name, types);
                    break;
                } catch (NoSuchMethodException ignored) {
                    // Try the next GL class.
                }
            }
            if (method == null) throw new NoSuchMethodException(key);
            METHODS.put(key, method);
        }
        return method.invoke(null, args);
    }

    private static int integer(String name, Object... args)
            throws ReflectiveOperationException {
        return ((Number) gl(name, args)).intValue();
    }

    private static boolean enabled(int cap) throws ReflectiveOperationException {
        return (Boolean) gl("glIsEnabled", cap);
    }

    private static void enable(int cap, boolean on) throws ReflectiveOperationException {
        gl(on ? "glEnable" : "glDisable", cap);
    }

    private static String source(String file) throws Exception {
        try (InputStream in = GlitchShader.class.getResourceAsStream(
                "/assets/alritra/shaders/" + file)) {
            if (in == null) throw new IllegalStateException("Missing glitch shader " + file);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int compile(int type, String src) throws Exception {
        int shader = integer("glCreateShader", type);
        gl("glShaderSource", shader, src);
        gl("glCompileShader", shader);
        // A zero result from the status query counts as a failed compile; the shader is deleted
        // and its info log becomes the exception message.
        if (integer("glGetShaderi", shader, 0x8B81) == 0) {
            String log = String.valueOf(gl("glGetShaderInfoLog", shader));
            gl("glDeleteShader", shader);
            throw new IllegalStateException(log);
        }
        return shader;
    }

    private static int build(String fragment) throws Exception {
        // fs stays 0 if the fragment source or its compile throws, so the finally block then
        // deletes only the vertex shader.
        int vs = compile(0x8B31, source("retro.vsh")), fs = 0;
        int program;
        try {
            fs = compile(0x8B30, source(fragment));
            program = integer("glCreateProgram");
            gl("glAttachShader", program, vs);
            gl("glAttachShader", program, fs);
            gl("glLinkProgram", program);
            if (integer("glGetProgrami", program, 0x8B82) == 0) {
                String log = String.valueOf(gl("glGetProgramInfoLog", program));
                gl("glDeleteProgram", program);
                throw new IllegalStateException(log);
            }
        } finally {
            // The shader objects are deleted whether or not linking succeeded; a linked program
            // keeps working without them.
            gl("glDeleteShader", vs);
            if (fs != 0) gl("glDeleteShader", fs);
        }
        // The vertex array and colour texture are created by the first build that links
        // successfully and are then shared by every program.
        if (vao == 0) {
            vao = integer("glGenVertexArrays");
            colour = integer("glGenTextures");
        }
        return program;
    }

    private static int uniformLocation(String name) throws ReflectiveOperationException {
        return integer("glGetUniformLocation", program, name);
    }

    /**
     * Deletion errors are swallowed so that pass can still report the failure; ids, sizes and the
     * program cache are reset regardless.
     */
    private static void release() {
        try {
            if (colour != 0) gl("glDeleteTextures", colour);
            if (vao != 0) gl("glDeleteVertexArrays", vao);
            for (int p : PROGRAMS.values()) gl("glDeleteProgram", p);
        } catch (Throwable ignored) {
            // Best-effort cleanup.
        }
        PROGRAMS.clear();
        vao = colour = width = height = 0;
        program = 0;
    }

    /** @return true if the glitch pass was drawn. */
    public static boolean draw(float intensity) {
        return pass("glitch.fsh", intensity, 0f);
    }

    /** Draws the wave transition at the given progress. */
    public static boolean drawWave(float progress) {
        return pass("wave.fsh", 1f, progress);
    }

    public static boolean drawFlip() {
        return pass("flip.fsh", 1f, 0f);
    }

    /**
     * Any Throwable, such as a missing LWJGL method or a compile error, sets failed and frees
     * every GL object, so none of the three effects runs again. The false return tells the caller
     * that this pass was not drawn.
     */
    private static boolean pass(String fragment, float intensity, float progress) {
        if (failed) return false;
        try {
            drawUnsafe(fragment, intensity, progress);
            return true;
        } catch (Throwable t) {
            failed = true;
            ClientTweaks.log("Glitch shader unavailable, using fallback overlay: " + t);
            release();
            return false;
        }
    }

    private static void drawUnsafe(
            String fragment, float intensity, float progress) throws Exception {
        int[] viewport = new int[4];
        gl("glGetIntegerv", 0x0BA2, viewport);
        // An empty viewport leaves before any GL state is saved or changed.
        if (viewport[2] <= 0 || viewport[3] <= 0) return;

        // The program, vertex array, active unit, framebuffer ids, four capabilities and depth
        // mask are saved here so that the finally block can restore them.
        int oldProgram = integer("glGetInteger", 0x8B8D);
        int oldVao = integer("glGetInteger", 0x85B5);
        int oldActive = integer("glGetInteger", 0x84E0);
        int oldRead = integer("glGetInteger", 0x8CAA);
        int drawFbo = integer("glGetInteger", 0x8CA6);
        boolean depthTest = enabled(0x0B71), blend = enabled(0x0BE2),
                cull = enabled(0x0B44), scissor = enabled(0x0C11);
        boolean depthMask = (Boolean) gl("glGetBoolean", 0x0B72);
        gl("glActiveTexture", 0x84C0);
        // The unit-0 binding is read only after that unit is selected, because colour is bound on
        // it below.
        int oldTex0 = integer("glGetInteger", 0x8069);
        try {
            Integer built = PROGRAMS.get(fragment);
            if (built == null) {
                built = build(fragment);
                PROGRAMS.put(fragment, built);
            }
            program = built;

            // Binds the framebuffer id saved in drawFbo before the viewport is copied.
            gl("glBindFramebuffer", 0x8CA8, drawFbo);
            // Example: after a resize from 1920x1080 to 1280x720, resized is true and
            // glCopyTexImage2D reallocates the storage; at an unchanged size glCopyTexSubImage2D
            // overwrites it in place. After release, width and height are 0, so the next copy
            // reallocates.
            boolean resized = width != viewport[2] || height != viewport[3];
            gl("glBindTexture", 0x0DE1, colour);
            gl("glTexParameteri", 0x0DE1, 0x2801, 0x2601);
            gl("glTexParameteri", 0x0DE1, 0x2800, 0x2601);
            gl("glTexParameteri", 0x0DE1, 0x2802, 0x812F);
            gl("glTexParameteri", 0x0DE1, 0x2803, 0x812F);
            if (resized) {
                gl("glCopyTexImage2D", 0x0DE1, 0, 0x8058,
                        viewport[0], viewport[1], viewport[2], viewport[3], 0);
            } else {
                gl("glCopyTexSubImage2D", 0x0DE1, 0, 0, 0,
                        viewport[0], viewport[1], viewport[2], viewport[3]);
            }
            width = viewport[2];
            height = viewport[3];

            // The four capabilities saved above are disabled and depth writes turned off for the
            // overlay draw; the finally block puts them back.
            enable(0x0B71, false);
            enable(0x0BE2, false);
            enable(0x0B44, false);
            enable(0x0C11, false);
            gl("glDepthMask", false);
            gl("glUseProgram", program);
            gl("glBindVertexArray", vao);
            gl("glUniform1i", uniformLocation("Scene"), 0);
            gl("glUniform2f", uniformLocation("Resolution"), (float) width, (float) height);
            gl("glUniform2f", uniformLocation("Origin"), (float) viewport[0], (float) viewport[1]);
            // Seconds since START, wrapped at 10,000 to keep the float small: after 12,345.5 s the
            // shader sees 2,345.5.
            gl("glUniform1f", uniformLocation("Time"),
                    (float) (((System.nanoTime() - START) / 1_000_000_000.0) % 10_000.0));
            // Intensity and progress are both clamped to 0..1, so 1.7 becomes 1 and -0.2 becomes
            // 0.
            gl("glUniform1f", uniformLocation("Intensity"),
                    Math.max(0f, Math.min(1f, intensity)));
            gl("glUniform1f", uniformLocation("Progress"),
                    Math.max(0f, Math.min(1f, progress)));
            // Three vertices are drawn from the vertex array, which has no buffers attached in
            // this class.
            gl("glDrawArrays", 0x0004, 0, 3);
        } finally {
            // The restore runs even when build or a GL call throws, before pass sees the
            // exception.
            gl("glUseProgram", oldProgram);
            gl("glBindVertexArray", oldVao);
            gl("glDepthMask", depthMask);
            enable(0x0B71, depthTest);
            enable(0x0BE2, blend);
            enable(0x0B44, cull);
            enable(0x0C11, scissor);
            gl("glBindFramebuffer", 0x8CA8, oldRead);
            gl("glActiveTexture", 0x84C0);
            gl("glBindTexture", 0x0DE1, oldTex0);
            gl("glActiveTexture", oldActive);
        }
    }
}
