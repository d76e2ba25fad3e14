/*
 * Draws glitch overlays on the Minecraft client HUD and title screen, reaching the game only
 * through reflection over several alternative class and method names. The install methods register
 * listeners on the Forge or Fabric event bus. Each HUD frame reads boss bar names, and the markers
 * SYSTEM_SYNC, SYSTEM_WAVE and SYSTEM_STATIC found in them decide which effects run. Each effect
 * tries GlitchShader first and falls back to rectangles drawn through the graphics object's fill
 * method. Class, field and method lookups are cached in static maps, and static timestamps track
 * when each effect began; failures caught in render and install paths reach warn, which logs only
 * the first.
 */
package org.alritra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class SystemGlitch {
    /**
     * Set by the first warn call so later failures stay silent; its Field object also serves as
     * the NO_FIELD marker.
     */
    private static boolean warned;
    private static long nextPoll;
    /**
     * Caches the five-int fill method per graphics class.
     */
    private static final Map<Class<?>, Method> FILL = new HashMap<>();
    /**
     * Wall-clock ms when SYSTEM_WAVE was first seen, or 0 while the marker is absent.
     */
    private static long waveStart;
    /**
     * Wall-clock ms when SYSTEM_SYNC or SYSTEM_STATIC began, or 0 while neither is present.
     */
    private static long glitchStart;
    /**
     * Time of the next title burst; 0 until the first titleRender call schedules one.
     */
    private static long titleNext;
    private static long titleEnd;
    private static float titlePower;
    private static final Random TITLE_RANDOM = new Random();

    /**
     * Walks from the runtime class up through its superclasses, so subclasses of the title screen
     * also match under either name; null gives false.
     */
    static boolean isTitle(Object screen) {
        for (Class<?> c = screen == null ? null : screen.getClass(); c != null; c = c.getSuperclass()) {
            String n = c.getName();
            if (n.equals("net.minecraft.client.gui.screens.TitleScreen")
                    || n.equals("net.minecraft.class_442")) return true;
        }
        return false;
    }

    /**
     * Runs a burst schedule. The first call puts the first burst 1.2 s ahead. When a burst is due,
     * it lasts 80 to 379 ms at power 0.30 to under 0.85. With 30% chance the next burst follows
     * 140 ms after this one ends; otherwise it comes 1.6 to 5.599 s after now.
     */
    static void titleRender(Object graphics) {
        long now = System.currentTimeMillis();
        if (titleNext == 0L) titleNext = now + 1200L;
        if (now >= titleNext) {
            titleEnd = now + 80L + TITLE_RANDOM.nextInt(300);
            titlePower = 0.30F + TITLE_RANDOM.nextFloat() * 0.55F;
            titleNext = TITLE_RANDOM.nextFloat() < 0.30F
                    ? titleEnd + 140L : now + 1600L + TITLE_RANDOM.nextInt(4000);
        }
        if (now < titleEnd) {
            // Asks the graphics object to flush its pending GUI drawing before the shader pass; if
            // no flush method resolves, the shader still draws.
            try { call(graphics, "flush", "m_280262_", "method_51452"); }
            catch (ReflectiveOperationException | RuntimeException ignored) {}
            GlitchShader.draw(titlePower);
        }
    }

    private static void warn(Throwable t) {
        if (!warned) {
            warned = true;
            ClientTweaks.log("Screen glitch unavailable: " + t);
        }
    }

    /**
     * Keys are the candidate names joined by "|"; Void.class marks a set that loaded nothing, so
     * later calls throw at once without retrying Class.forName.
     */
    private static final Map<String, Class<?>> CLASS_CACHE = new ConcurrentHashMap<>();

    /**
     * Tries the names in order, and the first loadable class wins and is cached for the whole set.
     */
    static Class<?> cls(String... names) throws ClassNotFoundException {
        String key = String.join("|", names);
        Class<?> hit = CLASS_CACHE.get(key);
        if (hit != null) {
            if (hit == Void.class) throw new ClassNotFoundException(key);
            return hit;
        }
        for (String name : names) {
            try {
                Class<?> found = Class.forName(name);
                CLASS_CACHE.put(key, found);
                return found;
            } catch (ClassNotFoundException ignored) {}
        }
        CLASS_CACHE.put(key, Void.class);
        throw new ClassNotFoundException(Arrays.toString(names));
    }

    private static final Map<String, Field> FIELD_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Method> CALL_CACHE = new ConcurrentHashMap<>();

    /**
     * Finds the first declared field, from the runtime class up through its superclasses, whose
     * declared type name exactly equals one of the names; a field declared as a supertype or
     * interface is not matched. Hits and misses are both cached per target class and name set.
     * Set.of rejects duplicate names with IllegalArgumentException.
     */
    static Object fieldOfType(Object target, String... names) throws ReflectiveOperationException {
        String key = target.getClass().getName() + "|" + String.join(",", names);
        Field f = FIELD_CACHE.get(key);
        if (f == null) {
            Set<String> wanted = Set.of(names);
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Field candidate : c.getDeclaredFields()) {
                    if (wanted.contains(candidate.getType().getName())) {
                        candidate.setAccessible(true);
                        f = candidate;
                        break;
                    }
                }
                if (f != null) break;
            }
            FIELD_CACHE.put(key, f == null ? NO_FIELD : f);
        }
        if (f == null || f == NO_FIELD) throw new NoSuchFieldException(Arrays.toString(names));
        return f.get(target);
    }

    // Marks a failed lookup in FIELD_CACHE.
    private static final Field NO_FIELD = sentinel();
    /**
     * Returns this class's own warned field, used only for its identity as a marker.
     */
    private static Field sentinel() {
        try { return SystemGlitch.class.getDeclaredField("warned"); }
        catch (NoSuchFieldException e) { return null; }
    }

    /**
     * Only public zero-argument methods are found, via getMethod, and the first name that resolves
     * wins. Hits are cached per target class and name set, but misses are not, so a failing lookup
     * repeats on every call.
     */
    static Object call(Object target, String... names) throws ReflectiveOperationException {
        String key = target.getClass().getName() + "|" + String.join(",", names);
        Method m = CALL_CACHE.get(key);
        if (m == null) {
            for (String name : names) {
                try {
                    m = target.getClass().getMethod(name);
                    break;
                } catch (NoSuchMethodException ignored) {}
            }
            if (m == null) throw new NoSuchMethodException(Arrays.toString(names));
            CALL_CACHE.put(key, m);
        }
        return m.invoke(target);
    }

    /**
     * Per boss event class, the zero-argument method whose return type is the chat component class
     * under one of its names.
     */
    private static final Map<Class<?>, Method> NAME_METHOD = new ConcurrentHashMap<>();

    private static Object clientCache;

    /**
     * Uses the first public static zero-argument method returning the client class itself as the
     * singleton getter. A null result is returned but not cached, so the next call searches again.
     */
    static Object client() throws ReflectiveOperationException {
        if (clientCache != null) return clientCache;
        // Found once, then cached.
        Class<?> minecraft = cls("net.minecraft.client.Minecraft",
            "net.minecraft.client.MinecraftClient", "net.minecraft.class_310");
        for (Method method : minecraft.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 0
                    && method.getReturnType() == minecraft) {
                Object got = method.invoke(null);
                if (got != null) clientCache = got;
                return got;
            }
        }
        throw new NoSuchMethodException("Minecraft singleton");
    }

    /**
     * Any reflective or runtime failure, including no client yet, yields false.
     */
    public static boolean has(String marker) {
        try {
            return signal(client(), marker);
        } catch (ReflectiveOperationException | RuntimeException ignored) {}
        return false;
    }

    /**
     * nanoTime of the last boss bar read, compared against the 50 ms window in signal.
     */
    private static long signalTime;
    /**
     * Boss bar names joined with newlines; empty until the first read.
     */
    private static String signalNames = "";

    /**
     * SYSTEM_CLEAR is also true whenever ClientTweaks.clearTeam reports so, without reading boss
     * bars. Other markers match as substrings of all names, so a marker inside a longer bar title
     * also counts. renderInner asks for three markers per frame, and only the first call in each
     * 50 ms window pays for the read.
     */
    static boolean signal(Object client, String marker) throws ReflectiveOperationException {
        if ("SYSTEM_CLEAR".equals(marker) && ClientTweaks.clearTeam()) return true;
        long now = System.nanoTime();
        // Boss bar names are re-read at most every 50 ms.
        if (now - signalTime > 50_000_000L) {
            signalNames = bossNames(client);
            // Reports the refresh to ClientTweaks under the "boss bars" label with its start time.
            ClientTweaks.section("boss bars", now);
            signalTime = now;
        }
        return signalNames.contains(marker);
    }

    /**
     * Follows client, then its HUD field, then the boss overlay field, then the first Map field,
     * whose values are the boss events. Each event's name component is appended by its string form
     * plus a newline. Events with no component-returning method are skipped and not cached, so
     * they are scanned again on the next read. A null map gives "".
     */
    private static String bossNames(Object client) throws ReflectiveOperationException {
        Object gui = fieldOfType(client, "net.minecraft.client.gui.Gui",
            "net.minecraft.client.gui.hud.InGameHud", "net.minecraft.class_329");
        Object events = fieldOfType(fieldOfType(gui, "net.minecraft.client.gui.components.BossHealthOverlay",
            "net.minecraft.client.gui.hud.BossBarHud", "net.minecraft.class_337"),
            "java.util.Map");
        if (!(events instanceof Map<?, ?> values)) return "";
        StringBuilder names = new StringBuilder();
        for (Object event : values.values()) {
            Method method = NAME_METHOD.get(event.getClass());
            if (method == null) {
                for (Method candidate : event.getClass().getMethods()) {
                    if (candidate.getParameterCount() == 0 && Set.of(
                        "net.minecraft.network.chat.Component",
                        "net.minecraft.text.Text",
                        "net.minecraft.class_2561")
                        .contains(candidate.getReturnType().getName())) {
                        method = candidate;
                        break;
                    }
                }
                if (method == null) continue;
                NAME_METHOD.put(event.getClass(), method);
            }
            names.append(method.invoke(event)).append('\n');
        }
        return names.toString();
    }

    /**
     * Resolves the five-int fill method under any of its three names once per graphics class, then
     * calls it with corner coordinates and an ARGB color.
     */
    static void fill(Object gui, int x1, int y1, int x2, int y2, int color)
            throws ReflectiveOperationException {
        Method m = FILL.get(gui.getClass());
        if (m == null) {
            for (String name : List.of("fill", "m_280509_", "method_25294")) {
                try {
                    m = gui.getClass().getMethod(name,
                            int.class, int.class, int.class, int.class, int.class);
                    break;
                } catch (NoSuchMethodException ignored) {}
            }
            if (m == null) throw new NoSuchMethodException("Gui fill rectangle");
            FILL.put(gui.getClass(), m);
        }
        m.invoke(gui, x1, y1, x2, y2, color);
    }

    /**
     * Layers a translucent wash, one-pixel scanlines every fourth row, 11 offset tear bands and
     * 180 short speckles. Bands hash seed/3 and speckles seed/2, so with seed = ms/50 from
     * renderInner they move every 150 ms and 100 ms. Example at 320x180 with hash 1000: y = 100, x
     * = (1000/180) % 160 = 5, w = max(8, 106 + 1000 % 106) = 152, h = 6, giving a band from
     * (5,100) to (157,106).
     */
    public static void draw(Object gui, int width, int height, long seed)
            throws ReflectiveOperationException {
        // Without this guard the speckle modulo by width or height would throw ArithmeticException
        // on a zero size.
        if (width <= 0 || height <= 0) return;
        fill(gui, 0, 0, width, height, 0x44101418);
        for (int y = 0; y < height; y += 4) fill(gui, 0, y, width, y + 1, 0x5505070C);
        for (int i = 0; i < 11; i++) {
            long hash = (seed / 3L * 1_103_515_245L + i * 134_775_813L) & 0x7FFF_FFFFL;
            int y = (int) (hash % height);
            int x = (int) ((hash / height) % Math.max(1, width / 2));
            int w = Math.max(8, width / 3 + (int) (hash % Math.max(1, width / 3)));
            int h = Math.max(2, height / 28);
            fill(gui, x, y, Math.min(width, x + w), Math.min(height, y + h), 0xB3091016);
            // Each band gets a thin strip shifted 5 px left along its top and one shifted 7 px
            // right along its bottom, clamped to the screen.
            fill(gui, Math.max(0, x - 5), y, Math.min(width, x + w - 5),
                    Math.min(height, y + 2), 0xB53CACAE);
            fill(gui, Math.min(width, x + 7), Math.min(height, y + h - 2),
                    Math.min(width, x + w + 7), Math.min(height, y + h), 0xB583355E);
        }
        for (int i = 0; i < 180; i++) {
            long hash = (seed / 2L * 1_664_525L + i * 1_013_904_223L) & 0x7FFF_FFFFL;
            int x = (int) (hash % width), y = (int) ((hash / width) % height);
            fill(gui, x, y, Math.min(width, x + 3), Math.min(height, y + 1), 0x89678A8B);
        }
    }

    // Expanding ring across the screen
    public static void drawWave(Object gui, int width, int height, float progress)
            throws ReflectiveOperationException {
        // The radius grows linearly with progress, clamped to 0..1, up to 0.55 of the screen
        // diagonal, which is past the half diagonal, so the ring leaves every corner at progress
        // 1. At 480x270 the diagonal is about 550.7, so the final radius is about 302.9.
        double radius = Math.hypot(width, height) * 0.55 * Math.max(0, Math.min(1, progress));
        // Block size scales with width, at least 2 px; 480/170 gives 2.
        int step = Math.max(2, width / 170);
        for (int i = 0; i < 160; i++) {
            double angle = i * Math.PI * 2 / 160.0;
            int x = (int) (width * 0.5 + Math.cos(angle) * radius);
            int y = (int) (height * 0.5 + Math.sin(angle) * radius);
            // Far edges are computed before the near edges are clamped, so a block entirely off
            // screen ends up with x >= x2 or y >= y2 and is skipped.
            int x2 = Math.min(width, x + step), y2 = Math.min(height, y + step);
            x = Math.max(0, x);
            y = Math.max(0, y);
            if (x < x2 && y < y2) fill(gui, x, y, x2, y2, 0x8874B6C1);
        }
    }

    /**
     * The finally block reports the overlay time to ClientTweaks even if drawing throws.
     */
    private static void render(Object graphics) {
        long t = System.nanoTime();
        try {
            renderInner(graphics);
        } finally {
            ClientTweaks.section("hud overlay", t);
        }
    }

    private static void renderInner(Object graphics) {
        try {
            Object client = client();
            // Nothing is drawn without a loaded level.
            Object level = fieldOfType(client,
                "net.minecraft.client.multiplayer.ClientLevel",
                "net.minecraft.client.world.ClientWorld", "net.minecraft.class_638");
            if (level == null) return;
            // Per-frame tick for ClientTweaks, only while a level exists.
            ClientTweaks.frame();
            boolean sync = signal(client, "SYSTEM_SYNC");
            boolean wave = signal(client, "SYSTEM_WAVE");
            boolean stat = signal(client, "SYSTEM_STATIC");
            long now = System.currentTimeMillis();
            // Start times are taken on the first frame a marker appears and reset to 0 when it
            // disappears, so a returning marker restarts its ramp or ring.
            if (!wave) waveStart = 0L;
            else if (waveStart == 0L) waveStart = now;
            if (!sync && !stat) glitchStart = 0L; else if (glitchStart == 0L) glitchStart = now;
            if (!sync && !wave && !stat) return;
            // Shader glitch when available; drawn lines otherwise
            boolean shaderDone = false;
            if (wave) {
                try { call(graphics, "flush", "m_280262_", "method_51452"); }
                catch (ReflectiveOperationException | RuntimeException ignored) {}
            }
            if (sync || stat) {
                // For sync, strength is 0.5 plus 0.45 per second, capped at 1 after about 1.11 s;
                // 0.5 s in gives 0.725.
                float seconds = (now - glitchStart) / 1000f;
                // Sync ramps up over time; static stays at a fixed strength.
                float strength = sync
                    ? Math.min(1f, 0.5f + seconds * 0.45f) : 0.35f;
                try { call(graphics, "flush", "m_280262_", "method_51452"); }
                catch (ReflectiveOperationException | RuntimeException ignored) {}
                shaderDone = GlitchShader.draw(strength);
            }
            // The window is found each frame by scanning for a zero-argument method returning the
            // window class under any of its names.
            Object window = null;
            for (Method m : client.getClass().getMethods())
                if (m.getParameterCount() == 0 && Set.of(
                    "com.mojang.blaze3d.platform.Window",
                    "net.minecraft.client.util.Window", "net.minecraft.class_1041")
                    .contains(m.getReturnType().getName())) {
                    window = m.invoke(client);
                    break;
                }
            if (window == null) return;
            // Scaled GUI dimensions, the coordinate space that fill uses.
            int width = ((Number) call(window, "getGuiScaledWidth",
                "getScaledWidth", "m_85445_", "method_4486")).intValue();
            int height = ((Number) call(window, "getGuiScaledHeight",
                "getScaledHeight", "m_85446_", "method_4502")).intValue();
            // The drawn static fallback runs only for sync; static alone relies on the shader.
            // now/50 steps the seed every 50 ms.
            if (sync && !shaderDone) draw(graphics, width, height, now / 50L);
            if (wave) {
                // The ring takes 1.8 s to reach its full radius; later values exceed 1 and
                // drawWave clamps them, while the shader gets the raw value.
                float progress = (now - waveStart) / 1_800f;
                // The drawn ring is only used when the shader can't draw the wave.
                if (GlitchShader.drawWave(progress)) return;
                drawWave(graphics, width, height, progress);
            }
        } catch (ReflectiveOperationException | RuntimeException e) { warn(e); }
    }

    /**
     * Returns unless the Forge distribution reports CLIENT. RetroEffects and ClientTweaks register
     * on the same bus before the HUD listener, which is added at NORMAL priority with the boolean
     * argument false.
     */
    public static void installForge() {
        try {
            if (!"CLIENT".equals(Class.forName("net.minecraftforge.fml.loading.FMLEnvironment")
                    .getField("dist").get(null).toString())) return;
            Object bus = Class.forName("net.minecraftforge.common.MinecraftForge")
                .getField("EVENT_BUS").get(null);
            Class<?> eventBus = Class.forName("net.minecraftforge.eventbus.api.IEventBus");
            @SuppressWarnings({"rawtypes", "unchecked"})
            Class<? extends Enum> priority = Class.forName(
                "net.minecraftforge.eventbus.api.EventPriority")
                .asSubclass(Enum.class);
            RetroEffects.installForge(bus, eventBus, priority);
            ClientTweaks.installForge(bus, eventBus, priority);
            Class<?> postEvent = Class.forName("net.minecraftforge.client.event.RenderGuiEvent$Post");
            Consumer<Object> onRender = event -> {
                // The event's graphics object is passed to render, which times and draws the HUD
                // overlay.
                try { render(event.getClass().getMethod("getGuiGraphics").invoke(event)); }
                catch (ReflectiveOperationException e) { warn(e); }
            };
            eventBus.getMethod("addListener", priority, boolean.class, Class.class, Consumer.class)
                .invoke(bus, Enum.valueOf(priority, "NORMAL"), false, postEvent, onRender);
            // Forge fires ScreenEvent$Render$Post for EVERY screen, so the glitch is
            // filtered to the title screen only. If this event can't be found we still
            // keep the ordinary hud glitch -- losing the title pass must not also lose
            // that.
            try {
                Class<?> afterScreen = Class.forName(
                    "net.minecraftforge.client.event.ScreenEvent$Render$Post");
                // Every screen's render fires this; the graphics object is fetched only when
                // isTitle accepts the screen.
                Consumer<Object> onScreen = event -> {
                    try {
                        Object screen = event.getClass().getMethod("getScreen").invoke(event);
                        if (isTitle(screen)) titleRender(
                            event.getClass().getMethod("getGuiGraphics").invoke(event));
                    } catch (ReflectiveOperationException | RuntimeException e) { warn(e); }
                };
                eventBus.getMethod("addListener", priority, boolean.class, Class.class, Consumer.class)
                    .invoke(bus, Enum.valueOf(priority, "NORMAL"), false, afterScreen, onScreen);
            } catch (ReflectiveOperationException | LinkageError e) { warn(e); }
        } catch (LinkageError | ReflectiveOperationException e) { warn(e); }
    }

    /**
     * RetroEffects is installed before the try, so it runs even when the Fabric rendering API is
     * absent. ClientTweaks.installFabric runs only if the HUD registration succeeds, while
     * installFabricTitle catches its own failures and does not block it.
     */
    public static void installFabric() {
        RetroEffects.installFabric();
        try {
            Class<?> callback = Class.forName("net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback");
            Object event = callback.getField("EVENT").get(null);
            // A dynamic proxy implements the HUD callback. Object methods are answered by
            // identity, toString gives a fixed label, and every other call passes its first
            // argument to render as the graphics object.
            Object listener = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback},
                (proxy, method, arguments) -> {
                    if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "equals" -> proxy == arguments[0];
                        default -> "AftertraceSystemGlitch";
                    };
                    render(arguments[0]);
                    return null;
                });
            Class.forName("net.fabricmc.fabric.api.event.Event").getMethod("register", Object.class)
                .invoke(event, listener);
            installFabricTitle();
            ClientTweaks.installFabric();
        } catch (LinkageError | ReflectiveOperationException e) { warn(e); }
    }

    /**
     * Registers an after-init listener on all screens. When an initialised screen passes isTitle,
     * the shared render listener is registered on the event object that afterRender returns for
     * that screen, so only title screens get the glitch.
     */
    static void installFabricTitle() {
        try {
            Class<?> screenEvents = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents");
            Class<?> afterInit = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents$AfterInit");
            Class<?> afterRender = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents$AfterRender");
            Method register = Class.forName("net.fabricmc.fabric.api.event.Event")
                .getMethod("register", Object.class);
            Method afterRenderEvent = null;
            // afterRender is found by name and a single parameter rather than by its exact
            // signature.
            for (Method m : screenEvents.getMethods())
                if (m.getName().equals("afterRender") && m.getParameterCount() == 1) afterRenderEvent = m;
            if (afterRenderEvent == null) throw new NoSuchMethodException("ScreenEvents.afterRender");
            Method renderEventFor = afterRenderEvent;
            Object renderListener = Proxy.newProxyInstance(afterRender.getClassLoader(),
                new Class<?>[]{afterRender}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "equals" -> proxy == args[0];
                        default -> "AftertraceTitleGlitch";
                    };
                    // The second argument of the after-render callback is passed to titleRender as
                    // the graphics object.
                    titleRender(args[1]);
                    return null;
                });
            Object initListener = Proxy.newProxyInstance(afterInit.getClassLoader(),
                new Class<?>[]{afterInit}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "equals" -> proxy == args[0];
                        default -> "AftertraceTitleInit";
                    };
                    // The second argument of the after-init callback is the screen being
                    // initialised.
                    if (isTitle(args[1])) register.invoke(renderEventFor.invoke(null, args[1]), renderListener);
                    return null;
                });
            // Listener registration starts here, so nothing is hooked if any earlier lookup
            // failed.
            register.invoke(screenEvents.getField("AFTER_INIT").get(null), initListener);
        } catch (LinkageError | ReflectiveOperationException e) { warn(e); }
    }
}
