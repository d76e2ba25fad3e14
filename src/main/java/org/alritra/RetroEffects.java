/*
 * Applies a full-screen shader to the rendered world once per frame. Forge or Fabric hooks,
 * attached reflectively, pass the camera and projection to frame, which reads the current level
 * and realm state and then calls draw. draw copies the viewport colour into a texture, and in the
 * retro realm also the depth into a second unit, then redraws the frame through retro.fsh with
 * camera, projection and time uniforms. GL objects are created lazily on the first draw and
 * released when no level is loaded or after a failure. hud redraws the same pass outside the world
 * render but only reuses a program that already exists.
 */
package org.alritra;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Version-isolated farm-world screen effect.
 *
 * After the world is rendered, the result is copied to a texture and redrawn through a
 * single fullscreen shader.
 */
public final class RetroEffects {
    /**
     * Cache of resolved LWJGL methods keyed by name and parameter types, built the same way as in
     * gl.
     */
    private static final Map<String, Method> METHODS = new HashMap<>();
    /**
     * GL object ids; a program of 0 means not yet initialised, which both draw and hud check.
     */
    private static int program, vao, colour, depth;
    /**
     * Sizes of the last colour and depth copies. They are tracked apart because depth is copied
     * only in the retro realm.
     */
    private static int width, height, depthW, depthH;
    /**
     * Set on the first error in a hook or a draw; frameInner and hud then do nothing.
     */
    private static boolean failed;
    /**
     * Wall-clock milliseconds of the last completed draw; release resets it to 0.
     */
    private static long lastFrame;
    /**
     * Whether the current level's dimension name contains alritra:retro; it decides the depth copy
     * and the TreeRealm uniform.
     */
    private static boolean treeRealm;
    /**
     * Sent as the Pixel uniform; frameInner clears it while the SYSTEM_CLEAR signal is on.
     */
    private static boolean pixel = true;
    /**
     * Entries m22 and m32 of the last world projection, sent as DepthProjection.
     */
    private static float depthA = -1f, depthB = -0.1f;

    /**
     * True when a draw finished less than 500 ms ago, for example 300 ms ago. After release it is
     * false, since lastFrame is 0.
     */
    public static boolean recent() {
        return System.currentTimeMillis() - lastFrame < 500L;
    }

    private static Object gl(String name, Object... args) throws ReflectiveOperationException {
        Class<?>[] types = new Class<?>[args.length];
        // Integer, Float and Boolean arguments map to int, float and boolean parameters, a String
        // maps to CharSequence, and any other argument uses its runtime class.
        for (int i = 0; i < args.length; i++) types[i] = args[i] instanceof Integer ? Integer.TYPE
                : args[i] instanceof Float ? Float.TYPE : args[i] instanceof Boolean ? Boolean.TYPE
                : args[i] instanceof String ? CharSequence.class : args[i].getClass();
        String key = name + Arrays.toString(types);
        Method m = METHODS.get(key);
        if (m == null) {
            // The classes are searched in order, and the first one with a matching public method
            // is cached under the key.
            for (String owner : List.of("GL11C", "GL13C", "GL14C", "GL20C", "GL30C")) {
                try {
                    m = Class.forName("org.lwjgl.opengl." + owner).getMethod(name, types);
                    break;
                } catch (NoSuchMethodException ignored) { }
            }
            if (m == null) throw new NoSuchMethodException(key);
            METHODS.put(key, m);
        }
        return m.invoke(null, args);
    }
    private static int integer(String name, Object... args) throws ReflectiveOperationException {
        return ((Number)gl(name, args)).intValue();
    }
    private static boolean enabled(int cap) throws ReflectiveOperationException {
        return (Boolean)gl("glIsEnabled", cap);
    }
    private static void enable(int cap, boolean on) throws ReflectiveOperationException {
        gl(on ? "glEnable" : "glDisable", cap);
    }

    private static String source(String file) throws Exception {
        try (InputStream input = RetroEffects.class.getResourceAsStream(
                "/assets/alritra/shaders/" + file)) {
            if (input == null) throw new IllegalStateException("Missing farm shader " + file);
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int compile(int type, String src) throws Exception {
        int id = integer("glCreateShader", type);
        gl("glShaderSource", id, src);
        gl("glCompileShader", id);
        // A zero status means the compile failed; the shader is deleted and its log becomes the
        // exception message.
        if (integer("glGetShaderi", id, 0x8B81) == 0) {
            String log = String.valueOf(gl("glGetShaderInfoLog", id));
            gl("glDeleteShader", id);
            throw new IllegalStateException(log);
        }
        return id;
    }

    private static void initialise() throws Exception {
        // fs stays 0 if the fragment source or its compile fails, so the finally block then
        // deletes only the vertex shader.
        int vs = compile(0x8B31, source("retro.vsh")), fs = 0;
        try {
            fs = compile(0x8B30, source("retro.fsh"));
            program = integer("glCreateProgram");
            gl("glAttachShader", program, vs);
            gl("glAttachShader", program, fs);
            gl("glLinkProgram", program);
            // On a link failure the program id stays set, and the exception reaches frameInner,
            // whose call to release deletes it.
            if (integer("glGetProgrami", program, 0x8B82) == 0)
                throw new IllegalStateException(String.valueOf(
                        gl("glGetProgramInfoLog", program)));
        } finally {
            gl("glDeleteShader", vs);
            if (fs != 0) gl("glDeleteShader", fs);
        }
        // These objects are created only after a successful link.
        vao = integer("glGenVertexArrays");
        colour = integer("glGenTextures");
        depth = integer("glGenTextures");
    }

    /**
     * Each uniform helper looks up the location in the current program on every call, with no
     * caching.
     */
    private static void uniform(String name, float value) throws ReflectiveOperationException {
        gl("glUniform1f", integer("glGetUniformLocation", program, name), value);
    }
    private static void pair(String name, float x, float y) throws ReflectiveOperationException {
        gl("glUniform2f", integer("glGetUniformLocation", program, name), x, y);
    }
    private static void sampler(String name, int unit) throws ReflectiveOperationException {
        gl("glUniform1i", integer("glGetUniformLocation", program, name), unit);
    }
    /**
     * Copies the viewport into texture id on the given unit, which is added to the unit-0 enum.
     * When fresh is true the storage is reallocated with the given internal format; otherwise the
     * existing storage of the same size is overwritten.
     */
    private static void copy(int unit, int id, int format, int[] viewport, boolean fresh)
            throws ReflectiveOperationException {
        gl("glActiveTexture", 0x84C0 + unit);
        gl("glBindTexture", 0x0DE1, id);
        // All four parameters are set again on every copy, not only when the texture is first
        // allocated.
        gl("glTexParameteri", 0x0DE1, 0x2801, 0x2600);
        gl("glTexParameteri", 0x0DE1, 0x2800, 0x2600);
        gl("glTexParameteri", 0x0DE1, 0x2802, 0x812F);
        gl("glTexParameteri", 0x0DE1, 0x2803, 0x812F);
        if (fresh) gl("glCopyTexImage2D", 0x0DE1, 0, format, viewport[0], viewport[1], viewport[2], viewport[3], 0);
        else gl("glCopyTexSubImage2D", 0x0DE1, 0, 0, 0, viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    /**
     * Deletes only the ids that exist and zeroes all ids and sizes, so the next draw runs
     * initialise again and reallocates both textures.
     */
    public static void release() throws ReflectiveOperationException {
        if (colour != 0) gl("glDeleteTextures", colour);
        if (depth != 0) gl("glDeleteTextures", depth);
        if (vao != 0) gl("glDeleteVertexArrays", vao);
        if (program != 0) gl("glDeleteProgram", program);
        width = height = depthW = depthH = 0;
        program = vao = depth = colour = 0;
        lastFrame = 0L;
    }

    /**
     * yaw and pitch arrive in radians, and invX and invY are the reciprocals of the projection's
     * first two diagonal entries, as frameInner computes them.
     */
    public static void draw(float yaw, float pitch, float invX, float invY, float time)
            throws Exception {
        int[] viewport = new int[4];
        gl("glGetIntegerv", 0x0BA2, viewport);
        // An empty viewport returns before any state is saved or any object is created.
        if (viewport[2] <= 0 || viewport[3] <= 0) return;
        // The program, vertex array, active unit, framebuffer ids, capabilities, depth mask and
        // the unit 0 and unit 1 bindings are all saved so that the finally block can restore them.
        int oldProgram = integer("glGetInteger", 0x8B8D),
                oldVao = integer("glGetInteger", 0x85B5),
                oldActive = integer("glGetInteger", 0x84E0),
                oldRead = integer("glGetInteger", 0x8CAA),
                drawFbo = integer("glGetInteger", 0x8CA6);
        boolean depthTest = enabled(0x0B71), blend = enabled(0x0BE2),
                cull = enabled(0x0B44), scissor = enabled(0x0C11);
        boolean depthMask = (Boolean)gl("glGetBoolean", 0x0B72);
        gl("glActiveTexture", 0x84C0); int oldTex0 = integer("glGetInteger", 0x8069);
        gl("glActiveTexture", 0x84C1); int oldTex1 = integer("glGetInteger", 0x8069);
        try {
            // The first draw, or the first after a release, builds the program and objects; if
            // that throws, the restore in finally still runs.
            if (program == 0) initialise();
            gl("glBindFramebuffer", 0x8CA8, drawFbo);
            // Example: the first frame, with width 0, or a resize from 1920x1080 to 1280x720
            // reallocates the colour texture, while the next frame at the same size overwrites it.
            boolean freshColour = width != viewport[2] || height != viewport[3];
            copy(0, colour, 0x8058, viewport, freshColour);
            // Depth is copied only in the retro realm, into unit 1, with its own size check;
            // outside the realm the Depth sampler still points at unit 1.
            if (treeRealm) {
                copy(1, depth, 0x81A6, viewport, depthW != viewport[2] || depthH != viewport[3]);
                depthW = viewport[2]; depthH = viewport[3];
            }
            width = viewport[2]; height = viewport[3];
            enable(0x0B71, false); enable(0x0BE2, false);
            enable(0x0B44, false); enable(0x0C11, false);
            gl("glDepthMask", false);
            gl("glUseProgram", program); gl("glBindVertexArray", vao);
            sampler("Scene", 0); sampler("Depth", 1);
            pair("Resolution", width, height); pair("Origin", viewport[0], viewport[1]);
            pair("InvProjection", invX, invY); pair("Camera", yaw, pitch);
            // The boolean flags TreeRealm and Pixel are sent as the floats 1 or 0.
            uniform("Time", time); uniform("TreeRealm",
                    treeRealm ? 1f : 0f); uniform("Pixel", pixel ? 1f : 0f);
            pair("DepthProjection", depthA, depthB);
            gl("glDrawArrays", 0x0004, 0, 3);
            // Set only after the draw call returns, so recent is not refreshed by a draw that
            // throws.
            lastFrame = System.currentTimeMillis();
        } finally {
            gl("glUseProgram", oldProgram); gl("glBindVertexArray", oldVao);
            gl("glDepthMask", depthMask); enable(0x0B71, depthTest);
            enable(0x0BE2, blend); enable(0x0B44, cull); enable(0x0C11, scissor);
            gl("glBindFramebuffer", 0x8CA8, oldRead);
            gl("glActiveTexture", 0x84C0); gl("glBindTexture", 0x0DE1, oldTex0);
            gl("glActiveTexture", 0x84C1); gl("glBindTexture", 0x0DE1, oldTex1);
            gl("glActiveTexture", oldActive);
        }
    }

    /** Redraws the pass outside the world render, without the depth copy. */
    public static void hud() {
        // Does nothing until a world frame has built the program, and nothing once failed is set.
        if (failed || program == 0) return;
        try {
            // A reflection error from the signal check is ignored, and the pass is drawn anyway.
            if (SystemGlitch.signal(SystemGlitch.client(), "SYSTEM_CLEAR")) return;
        } catch (ReflectiveOperationException ignored) { }
        boolean wasTreeRealm = treeRealm;
        try {
            // treeRealm is forced off so that no depth copy happens and the shader receives
            // TreeRealm 0; the finally block restores the world value. Zero angles, an inverse
            // projection of 1, 1 and a time of 0 are passed.
            treeRealm = false;
            draw(0f, 0f, 1f, 1f, 0f);
        }
        catch (Exception e) {
            // A failure here also disables the world pass, since frameInner checks the same flag.
            failed = true;
            System.err.println("[AFTERTRACE II] Retro HUD unavailable: " + e);
        } finally {
            treeRealm = wasTreeRealm;
        }
    }

    private static void frame(Object camera, Object projection) {
        // The elapsed time is reported under "pixel filter" even when frameInner returns early or
        // throws.
        long start = System.nanoTime();
        try {
            frameInner(camera, projection);
        } finally {
            ClientTweaks.section("pixel filter", start);
        }
    }
    private static void frameInner(Object camera, Object projection) {
        if (failed) return;
        try {
            Object client = SystemGlitch.client();
            // The class names are tried in order; a null result means no level is loaded.
            Object level = SystemGlitch.fieldOfType(client,
                    "net.minecraft.client.multiplayer.ClientLevel",
                    "net.minecraft.client.world.ClientWorld", "net.minecraft.class_638");
            // The game class and method are tried under each of the listed names. The realm is
            // matched by a dimension name containing "alritra:retro".
            treeRealm = level != null && String.valueOf(SystemGlitch.call(level,
                    "dimension", "getRegistryKey", "m_46472_",
                    "method_27983")).contains("alritra:retro");
            // Leaving a world frees the GL objects and resets lastFrame, so the next world builds
            // them again.
            if (level == null) { if (program != 0) release(); return; }
            // While the system is clear, only the retro realm keeps the pass, without pixelation.
            boolean clear = SystemGlitch.signal(client, "SYSTEM_CLEAR");
            // Example: while clear, a frame outside the realm is skipped and a frame inside it is
            // drawn with pixel false; when not clear, pixel is true.
            if (clear && !treeRealm) return;
            pixel = !clear;
            float yaw = ((Number)SystemGlitch.call(camera, "getYRot",
                    "getYaw", "m_90590_", "method_19330")).floatValue();
            float pitch = ((Number)SystemGlitch.call(camera, "getXRot",
                    "getPitch", "m_90589_", "method_19329")).floatValue();
            // m00 and m11 are inverted below and sent as InvProjection.
            float m00 = ((Number)SystemGlitch.call(projection, "m00")).floatValue();
            float m11 = ((Number)SystemGlitch.call(projection, "m11")).floatValue();
            depthA = ((Number)SystemGlitch.call(projection, "m22")).floatValue();
            depthB = ((Number)SystemGlitch.call(projection, "m32")).floatValue();
            // The angles are converted from degrees. Time is milliseconds modulo 1,000,000,
            // expressed in seconds: a nanoTime of 5,123,456,789,000 gives 5,123,456 ms, then
            // 123,456, then 123.456.
            draw((float)Math.toRadians(yaw), (float)Math.toRadians(pitch), 1f / m00, 1f / m11,
                    (System.nanoTime() / 1_000_000L % 1_000_000L) / 1000f);
        } catch (Exception | LinkageError e) {
            failed = true;
            System.err.println("[AFTERTRACE II] Farm screen effect unavailable; report latest.log: " + e);
            try { release(); } catch (Exception ignored) { }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void installForge(Object bus, Class<?> busClass,
            Class<? extends Enum> priorityClass) {
        try {
            Class<?> event = Class.forName("net.minecraftforge.client.event.RenderLevelStageEvent");
            Object stage = Class.forName("net.minecraftforge.client.event.RenderLevelStageEvent$Stage").getField("AFTER_LEVEL").get(null);
            // The listener receives every render stage and acts only when getStage returns the
            // AFTER_LEVEL constant, compared by identity.
            Consumer<Object> consumer = evt -> {
                try {
                    if (evt.getClass().getMethod("getStage").invoke(evt) == stage)
                        frame(evt.getClass().getMethod("getCamera").invoke(evt),
                                evt.getClass().getMethod("getProjectionMatrix").invoke(evt));
                } catch (ReflectiveOperationException e) {
                    // Only the first listener error is logged; it sets failed, which stops
                    // frameInner.
                    if (!failed) { failed = true; System.err.println("[AFTERTRACE II] Farm render event: " + e); }
                }
            };
            // Registers through the four-argument addListener overload with NORMAL priority and
            // false for the boolean, naming the event class explicitly.
            busClass.getMethod("addListener", priorityClass, boolean.class, Class.class, Consumer.class)
                    .invoke(bus, Enum.valueOf(priorityClass, "NORMAL"), false, event, consumer);
        } catch (ReflectiveOperationException e) {
            failed = true;
            System.err.println("[AFTERTRACE II] Farm Forge hook: " + e);
        }
    }

    public static void installFabric() {
        try {
            Class<?> events = Class.forName("net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents");
            Class<?> endType = Class.forName(events.getName() + "$End");
            Object endEvent = events.getField("END").get(null);
            Class<?> contextType = Class.forName("net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext");
            Method camera = contextType.getMethod("camera");
            Method projection = contextType.getMethod("projectionMatrix");
            // A dynamic proxy implements the End callback interface without compiling against
            // Fabric.
            Object handler = Proxy.newProxyInstance(endType.getClassLoader(), new Class<?>[] {endType},
                    (proxy, method, args) -> {
                        // hashCode and equals work by identity, and any other Object method, such
                        // as toString, returns a fixed name.
                        if (method.getDeclaringClass() == Object.class)
                            return switch (method.getName()) {
                                case "hashCode" -> System.identityHashCode(proxy);
                                case "equals" -> proxy == args[0];
                                default -> "AftertraceFarmFrame";
                            };
                        // Every other call is treated as the end-of-world callback, with the
                        // render context as its first argument.
                        try { frame(camera.invoke(args[0]), projection.invoke(args[0])); }
                        catch (ReflectiveOperationException e) {
                            if (!failed) { failed = true; System.err.println("[AFTERTRACE II] Farm render event: " + e); }
                        }
                        return null;
                    });
            // The proxy is registered through Event.register(Object), looked up reflectively on
            // the Event class.
            Class.forName("net.fabricmc.fabric.api.event.Event").getMethod("register", Object.class)
                    .invoke(endEvent, handler);
        } catch (ReflectiveOperationException e) {
            // A failure here means no Fabric hook was attached, and failed also keeps hud from
            // drawing.
            failed = true;
            System.err.println("[AFTERTRACE II] Farm Fabric hook: " + e);
        }
    }
}
