/*
 * Runs small client-side extras inside Minecraft, reaching every game class by reflection under
 * either of two alternative names. The Forge or Fabric installer registers listeners that call
 * frame() after screen rendering and worldFrame() when the level render finishes. frame() applies
 * the chosen language table, swaps the title logo art, polls the gravity key and, on Fabric only,
 * sets the hand-render flag. Discovered fields and methods and the last applied states are kept in
 * static fields, so most per-frame calls end early when nothing has changed. Errors are caught,
 * and only the first one is logged through warn, so the game keeps running. Per-section timings
 * are gathered and logged about every 20 seconds.
 */
package org.alritra;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/** Client-only extras, all reached by reflection: language-switcher button, hidden hand
 *  while climbing or beaming, title logo swap by story language, gravity key and world flip. */
public final class ClientTweaks {
    private ClientTweaks() {}

    /**
     * Each of these arrays holds two alternative names for one game class; cls, fieldOfType and
     * isA match against either, so lookups work under both namings.
     */
    private static final String[] PLAYER = {"net.minecraft.client.player.LocalPlayer", "net.minecraft.class_746"};
    private static final String[] INPUT = {"net.minecraft.client.player.Input", "net.minecraft.class_744"};
    private static final String[] GAME_RENDERER = {"net.minecraft.client.renderer.GameRenderer", "net.minecraft.class_757"};
    private static final String[] MOB_EFFECTS = {"net.minecraft.world.effect.MobEffects", "net.minecraft.class_1294"};
    private static final String[] LANGUAGE = {"net.minecraft.locale.Language", "net.minecraft.class_2477"};
    private static final String[] BUTTON = {"net.minecraft.client.gui.components.Button", "net.minecraft.class_4185"};
    private static final String[] COMPONENT = {"net.minecraft.network.chat.Component", "net.minecraft.class_2561"};
    private static final String[] PAUSE = {"net.minecraft.client.gui.screens.PauseScreen", "net.minecraft.class_433"};
    /**
     * Matched against the int fields of each MobEffects constant in hasIntField to pick out
     * levitation without knowing the field's name.
     */
    private static final int LEVITATION_COLOUR = 0xCEFFFF;
    private static final String[] TEXTURE_MANAGER = {"net.minecraft.client.renderer.texture.TextureManager", "net.minecraft.class_1060"};
    private static final String[] SIMPLE_TEXTURE = {"net.minecraft.client.renderer.texture.SimpleTexture", "net.minecraft.class_1049"};
    private static final String[] RESOURCE_LOCATION = {"net.minecraft.resources.ResourceLocation", "net.minecraft.class_2960"};
    private static final String[] GUI = {"net.minecraft.client.gui.Gui", "net.minecraft.class_329"};
    private static final String[] PACKET_LISTENER = {"net.minecraft.client.multiplayer.ClientPacketListener", "net.minecraft.class_634"};
    private static final String[] SCREEN = {"net.minecraft.client.gui.screens.Screen", "net.minecraft.class_437"};
    /**
     * Built on the first successful scan in hudText from the first Gui instance seen, then reused
     * on every later scan.
     */
    private static List<Field> guiTextFields;
    /**
     * System.nanoTime of the last HUD scan; hudText returns the cached string while less than 100
     * ms has passed since this.
     */
    private static long hudScanTime;
    private static String hudText = "";
    /**
     * The H key state seen on the previous keys() call, so a press counts only on the up-to-down
     * transition.
     */
    private static boolean hWasDown;
    /**
     * Set by the "ready" HUD marker and cleared by the "lost" marker or by a change of connection
     * object; it allows H presses when no hint marker is shown.
     */
    private static boolean gravityArmed;
    private static Object gravityConnection;
    /**
     * Shared by beaming and keys; whichever of them runs first looks it up.
     */
    private static Method glfwContext;
    private static Method glfwKey;
    private static Method sendUnsigned;
    /**
     * These four accumulate the perf totals and are reset after each 20-second report.
     */
    private static long perfNanos;
    private static long perfMax;
    private static long perfCalls;
    private static long perfReport;
    private static int logoState = -1; // which logo is applied: 0 english, 1 arabic
    /**
     * Once set, applyLogo returns at once on every later frame, so a broken lookup is not retried.
     */
    private static boolean logoFailed;
    private static Method registerTexture; // TextureManager.register(ResourceLocation, AbstractTexture)
    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static final Path CONFIG = Path.of("config", "alritra-language.txt");
    /**
     * Set only by installFabric; frameInner calls fabricHand only when this is true.
     */
    private static boolean fabric; // Fabric hides the hand per frame (Forge cancels RenderHandEvent)
    /**
     * Guards warn so that only the first failure of the whole module is logged.
     */
    private static boolean warned;
    private static Object levitation;          // MobEffects.LEVITATION constant, discovered once
    /**
     * Makes the levitation search run once, so a failed search is not repeated every frame.
     */
    private static boolean levitationSearched;
    /**
     * fabricHand writes the renderer's field only when the wanted state differs from this value.
     */
    private static boolean handHidden;         // what we last forced the hand-render flag to

    /**
     * -1 means the config file has not been read yet; mode() loads it on first use.
     */
    private static int mode = -1; // 0 auto, 1 english, 2 arabic
    /**
     * Together with appliedLanguage, this lets applyLanguage skip work when the same Language
     * instance already holds the table for the current mode.
     */
    private static int appliedMode = -1;
    private static Object appliedLanguage;
    /**
     * Maps each Language instance to the table it held before any override, so mode 0 can put that
     * table back.
     */
    private static final Map<Object, Map<String, String>> ORIGINAL = new WeakHashMap<>();
    /**
     * Both tables are loaded together on the first apply that is not in Auto mode; a failed load
     * leaves an empty map that is not reloaded.
     */
    private static Map<String, String> english;
    private static Map<String, String> arabic;
    private static Method literal;
    private static Field shiftField;   // Input.shiftKeyDown's field (reached by type)
    private static Field effectsField; // entity field holding the active MobEffect map (found once)
    private static Method languageGetter; // Language.getInstance()
    private static Field storageField;    // Language's String→String table field, by type
    private static Object logger;      // the game log when we run from inside it
    private static boolean gpuLogged;

    /** To the game log when we run inside Minecraft, the console otherwise. */
    static void log(String message) {
        // Fetches the logger through log4j by reflection. If any step throws, including a missing
        // log4j, the message goes to stdout instead, and logger stays null, so the next call tries
        // the lookup again.
        try {
            if (logger == null) {
                logger = Class.forName("org.apache.logging.log4j.LogManager")
                        .getMethod("getLogger", String.class).invoke(null, "AFTERTRACE II");
            }
            logger.getClass().getMethod("info", String.class).invoke(logger, message);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            System.out.println("[AFTERTRACE II] " + message);
        }
    }

    /**
     * Only the first throwable passed here is logged, from whichever feature fails first; all
     * later failures are silent.
     */
    private static void warn(Throwable t) {
        if (!warned) {
            warned = true;
            log("Client extras unavailable: " + t);
        }
    }

    /** One line naming the GPU, logged the first frame this module runs on. */
    private static void logGpu() {
        // The flag is set before the GL query so that a failing query logs "unknown" once instead
        // of every frame; it is first called from frameInner inside the frame hook.
        if (gpuLogged) {
            return;
        }
        gpuLogged = true;
        try {
            Class<?> gl = Class.forName("org.lwjgl.opengl.GL11C");
            Method get = gl.getMethod("glGetString", int.class);
            log("GPU: " + get.invoke(null, 0x1F01) // GL_RENDERER
                    + " | vendor: " + get.invoke(null, 0x1F00) // GL_VENDOR
                    + " | OpenGL " + get.invoke(null, 0x1F02)); // GL_VERSION
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            log("GPU: unknown (" + e + ")");
        }
    }
    private static Class<?> cls(String... names) throws ClassNotFoundException {
        // Delegates the name lookup to SystemGlitch.cls with every alternative name of the class.
        return SystemGlitch.cls(names);
    }
    /**
     * Walks the object's superclass chain comparing exact class names; interfaces are not checked,
     * and a null object gives false.
     */
    private static boolean isA(Object o, String... names) {
        for (Class<?> c = o == null ? null : o.getClass(); c != null; c = c.getSuperclass()) {
            for (String n : names) {
                if (c.getName().equals(n)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The owner's field whose type has one of the given names, or null when there is none. */
    private static Object fieldOfType(Object owner, String... typeNames) throws ReflectiveOperationException {
        // A missing field becomes null, so callers treat it as the object being absent (for
        // example no player outside a world); other reflective errors still propagate.
        try {
            return SystemGlitch.fieldOfType(owner, typeNames);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** Sneak held while the player has levitation. */
    static boolean climbing() {
        // Follows client → player → movement input → sneak flag → active effects; a missing player
        // or input, sneak not held, or any reflective error gives false without logging.
        try {
            Object mc = SystemGlitch.client();
            Object player = fieldOfType(mc, PLAYER);
            if (player == null) {
                return false;
            }
            Object input = fieldOfType(player, INPUT);
            if (input == null || !lastBoolean(input)) {
                return false;
            }
            return hasLevitation(player);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * These name sets are checked against Class.getName() of parameter and return types to find
     * methods by signature.
     */
    private static final Set<String> HAND_ENUM = Set.of(
            "net.minecraft.world.InteractionHand", "net.minecraft.class_1268");
    private static final Set<String> STACK = Set.of(
            "net.minecraft.world.item.ItemStack", "net.minecraft.class_1799");
    private static final Set<String> ITEM = Set.of(
            "net.minecraft.world.item.Item", "net.minecraft.class_1792");
    private static final Set<String> ON_A_STICK = Set.of(
            "net.minecraft.world.item.FoodOnAStickItem", "net.minecraft.class_1758");
    /**
     * Both are found on the first beaming call; mainHand is the first constant of the hand enum,
     * used as the main hand.
     */
    private static Method itemInHand; // LivingEntity.getItemInHand(InteractionHand)
    private static Method stackItem;  // ItemStack.getItem()
    private static Method glfwMouse;
    private static Object mainHand;

    /** Right mouse button held in the world while the main hand holds a food-on-a-stick
     *  item. Found by signature, like everything here; false on any mismatch. */
    static boolean beaming() {
        try {
            // The GLFW methods are looked up once; glfwContext may already have been filled by
            // keys.
            if (glfwMouse == null) {
                Class<?> glfw = Class.forName("org.lwjgl.glfw.GLFW");
                glfwMouse = glfw.getMethod("glfwGetMouseButton", long.class, int.class);
                if (glfwContext == null) {
                    glfwContext = glfw.getMethod("glfwGetCurrentContext");
                }
            }
            // A zero window means no current GL context on this thread, which is treated as the
            // button not being pressed.
            long window = (long) glfwContext.invoke(null);
            if (window == 0 || (int) glfwMouse.invoke(null, window, 1 /* GLFW_MOUSE_BUTTON_RIGHT */)
                    != 1 /* PRESS */) {
                return false;
            }
            Object mc = SystemGlitch.client();
            Object player = fieldOfType(mc, PLAYER);
            // Any non-null Screen field on the client means a menu or GUI is open, and then
            // beaming does not count.
            if (player == null || fieldOfType(mc, SCREEN) != null /* only in the world */) {
                return false;
            }
            if (itemInHand == null) {
                // The loop has no break, so the last public method taking the hand enum and
                // returning an ItemStack is the one kept.
                for (Method m : player.getClass().getMethods()) {
                    if (m.getParameterCount() == 1
                            && HAND_ENUM.contains(m.getParameterTypes()[0].getName())
                            && STACK.contains(m.getReturnType().getName())) {
                        itemInHand = m;
                        mainHand = m.getParameterTypes()[0].getEnumConstants()[0];
                    }
                }
                // Throwing here routes to the catch below, which gives false; itemInHand stays
                // null, so the search runs again on the next call.
                if (itemInHand == null) {
                    throw new NoSuchMethodException("getItemInHand");
                }
            }
            Object stack = itemInHand.invoke(player, mainHand);
            if (stackItem == null) {
                // Searched on the runtime class of the first stack returned, taking the last
                // no-arg method that returns an Item.
                for (Method m : stack.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && ITEM.contains(m.getReturnType().getName())) {
                        stackItem = m;
                    }
                }
                if (stackItem == null) {
                    throw new NoSuchMethodException("ItemStack.getItem");
                }
            }
            Object item = stackItem.invoke(stack);
            // Superclass match, so subclasses count too.
            for (Class<?> c = item == null ? null : item.getClass(); c != null; c = c.getSuperclass()) {
                if (ON_A_STICK.contains(c.getName())) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Logs through warn, so only the first failure of any feature is reported.
            warn(e);
            return false;
        }
    }

    /** Input's last boolean is shiftKeyDown (forward, backward, left, right, jump, sneak). */
    private static boolean lastBoolean(Object input) throws IllegalAccessException {
        // The field is found once. Going up from the runtime class, each class's last declared
        // instance boolean is a candidate, and it is taken when the class is Input itself or a
        // class whose superclass is Object. Example: for a subclass of Input that declares its own
        // booleans, the subclass is skipped because its superclass is Input, and the last boolean
        // of Input is taken.
        if (shiftField == null) {
            for (Class<?> c = input.getClass(); c != null && c != Object.class && shiftField == null; c = c.getSuperclass()) {
                boolean isInput = false;
                for (String n : INPUT) {
                    if (c.getName().equals(n)) {
                        isInput = true;
                    }
                }
                Field last = null;
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == boolean.class && !Modifier.isStatic(f.getModifiers())) {
                        last = f;
                    }
                }
                if (isInput || (last != null && c.getSuperclass() == Object.class)) {
                    shiftField = last;
                }
            }
            // When nothing matched, shiftField stays null and the search repeats on the next call.
            if (shiftField == null) {
                return false;
            }
            shiftField.setAccessible(true);
        }
        return shiftField.getBoolean(input);
    }

    /** MobEffects.LEVITATION, found as the static MobEffect whose colour is the levitation
     *  colour CEFFFF. Null when nothing matches. */
    private static Object levitation() {
        // Runs the search only once; if no constant matches, levitation stays null and
        // hasLevitation returns false from then on.
        if (!levitationSearched) {
            levitationSearched = true;
            try {
                // getFields lists only public fields, so only public static effect constants are
                // considered.
                for (Field f : cls(MOB_EFFECTS).getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    Object effect = f.get(null);
                    // The first constant with any instance int field equal to the colour is taken.
                    if (effect != null && hasIntField(effect, LEVITATION_COLOUR)) {
                        levitation = effect;
                        break;
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                warn(e);
            }
        }
        return levitation;
    }

    /** True when the MobEffect carries the levitation colour in any of its int fields. */
    private static boolean hasIntField(Object o, int value) throws IllegalAccessException {
        // Checks declared instance int fields of every class up to Object, making each accessible
        // so private fields can be read.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == int.class && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    if (f.getInt(o) == value) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The active mob effects live in a map on the entity (field found by type,
     *  remembered once it has held levitation); the effect is looked up as a key. */
    private static boolean hasLevitation(Object player) throws IllegalAccessException {
        // Once a Map field has been seen holding levitation, only that field is read. Until then
        // every instance Map field up the hierarchy is scanned on each call, and the field is
        // cached only when the player has levitation at that moment. Example: a player without the
        // effect gets a full scan, false, and nothing cached.
        Object effect = levitation();
        if (effect == null) {
            return false;
        }
        if (effectsField != null) {
            Object m = effectsField.get(player);
            return m instanceof Map<?, ?> map && map.containsKey(effect);
        }
        for (Class<?> c = player.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Object m = f.get(player);
                    if (m instanceof Map<?, ?> map && map.containsKey(effect)) {
                        effectsField = f;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** No first-person hand while climbing or beaming: GameRenderer's renderHand flag is
     *  set directly, tried under its intermediary and its mapped name. */
    private static void fabricHand() {
        try {
            // climbing and beaming are evaluated every frame; the renderer is touched only when
            // the result changes.
            boolean hide = climbing() || beaming();
            if (hide == handHidden) {
                return;
            }
            Object renderer = fieldOfType(SystemGlitch.client(), GAME_RENDERER);
            if (renderer == null) {
                return;
            }
            // The first name that exists on the renderer's runtime class wins. The flag is set to
            // the opposite of hide because true means the hand is drawn.
            for (String name : new String[] {"field_3992", "renderHand"}) {
                try {
                    Field f = renderer.getClass().getDeclaredField(name);
                    f.setAccessible(true);
                    f.setBoolean(renderer, !hide);
                    // Recorded only after a successful write, so if neither name exists handHidden
                    // keeps its old value and the write is tried again next frame.
                    handHidden = hide;
                    return;
                } catch (NoSuchFieldException e) {
                    // next name
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            warn(e); // a rename logs once, keeps the hand
        }
    }

    // ── Language
    private static Map<String, String> loadLang(String file) {
        // A missing resource gives an empty map. Gson is reached by reflection and parses into an
        // untyped Map, and every key and value is turned into text with String.valueOf. Any
        // failure warns once and also gives an empty map.
        try (InputStream in = ClientTweaks.class.getResourceAsStream("/assets/alritra/lang/" + file)) {
            if (in == null) {
                return Map.of();
            }
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Class<?> gson = Class.forName("com.google.gson.Gson");
            Object parsed = gson.getMethod("fromJson", String.class, Class.class)
                    .invoke(gson.getConstructor().newInstance(), json, Map.class);
            Map<String, String> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                out.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            return out;
        } catch (Exception e) {
            warn(e); // translations miss, the game stays up; the message names the break
            return Map.of();
        }
    }

    /**
     * Read once. A missing file, a read error or any text other than "en" or "ar" gives 0 (Auto);
     * later changes come only from the button.
     */
    private static int mode() {
        if (mode < 0) {
            mode = 0;
            try {
                if (Files.exists(CONFIG)) {
                    String v = Files.readString(CONFIG).trim();
                    mode = v.equals("en") ? 1 : v.equals("ar") ? 2 : 0;
                }
            } catch (Exception ignored) {
            }
        }
        return mode;
    }

    /**
     * Writes "auto" for mode 0, which mode() reads back as 0 because it is neither "en" nor "ar".
     */
    private static void saveMode() {
        try {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, mode == 1 ? "en" : mode == 2 ? "ar" : "auto");
        } catch (Exception e) {
            warn(e);
        }
    }

    /** Install the selected override into whichever Language is active; self-corrects
     *  whenever the active Language or the selection changed. Every reference is found
     *  introspectively (identity + value type). */
    static void applyLanguage() {
        try {
            // The getter is searched for until one is found; if none qualifies, each frame repeats
            // the search and returns early.
            if (languageGetter == null) {
                // The active Language comes from the class's public no-arg static accessor
                // whose value is stable (the same instance across calls).
                Class<?> langClass = cls(LANGUAGE);
                for (Method m : langClass.getDeclaredMethods()) {
                    if (Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers())
                            && m.getParameterCount() == 0 && m.getReturnType() == langClass) {
                        Object value = m.invoke(null);
                        // Two calls returning the same non-null instance mark the accessor as
                        // returning the active Language.
                        if (value != null && value == m.invoke(null)) {
                            languageGetter = m;
                            break;
                        }
                    }
                }
                if (languageGetter == null) {
                    return; // the override stays dormant, everything else runs
                }
            }
            Object lang = languageGetter.invoke(null);
            // The common per-frame case ends here: the same Language instance already holds the
            // table for the current mode.
            if (lang == null || (lang == appliedLanguage && appliedMode == mode())) {
                return;
            }
            // The table is the first instance Map field found up the class hierarchy.
            Field storage = storageField;
            // The cached field is reused only while its declaring class still matches the current
            // Language instance; otherwise the search runs again from the runtime class upward.
            if (storage == null || !storage.getDeclaringClass().isInstance(lang)) {
                storage = null;
                // Stops at the first instance Map field in declared order, starting with the
                // most-derived class.
                for (Class<?> c = lang.getClass(); c != null && storage == null; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (Map.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                            storage = f;
                            break;
                        }
                    }
                }
                if (storage == null) {
                    return;
                }
                storage.setAccessible(true);
                storageField = storage;
            }
            // The first table seen for each Language instance is kept as its original. It must be
            // captured before the table is set below, because after that the field holds the
            // merged copy. Weak keys let a discarded Language be collected.
            Map<String, String> original = ORIGINAL.get(lang);
            if (original == null) {
                @SuppressWarnings("unchecked")
                Map<String, String> captured = (Map<String, String>) storage.get(lang);
                original = captured;
                ORIGINAL.put(lang, original);
            }
            Map<String, String> table;
            // Auto puts back the untouched original table, which undoes an earlier English or
            // Arabic override.
            if (mode() == 0) {
                table = original;
            } else {
                if (english == null) {
                    english = loadLang("en_us.json");
                    arabic = loadLang("ar_sa.json");
                }
                // The override is layered on a copy of the original, so keys missing from the
                // translation file keep the game's text. Example: a 100-key original and a file
                // with 10 keys, 3 of them new, gives 103 keys.
                table = new HashMap<>(original);
                table.putAll(mode() == 1 ? english : arabic);
            }
            // After this, appliedLanguage and appliedMode match, so the next frame returns early
            // at the check above.
            storage.set(lang, table);
            appliedLanguage = lang;
            appliedMode = mode();
        } catch (ReflectiveOperationException | RuntimeException e) {
            warn(e);
        }
    }

    private static String label() {
        // The button caption always names the current mode, so after each click it shows the mode
        // just selected.
        return switch (mode()) {
            case 1 -> "\u2699 English";
            case 2 -> "\u2699 العربية";
            default -> "\u2699 Auto";
        };
    }

    private static Object text(String s) throws ReflectiveOperationException {
        // The factory is found once. The first public static (String) → Component method whose
        // result's text starts with "literal{" is taken; if none qualifies, NoSuchMethodException
        // goes to the caller.
        if (literal == null) {
            // Component.literal: the static (String) factory whose result prints as literal{...}.
            Class<?> component = cls(COMPONENT);
            for (Method m : component.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1
                        && m.getParameterTypes()[0] == String.class
                        && component.isAssignableFrom(m.getReturnType())) {
                    Object probe = m.invoke(null, "a2probe");
                    if (String.valueOf(probe).startsWith("literal{")) {
                        literal = m;
                        break;
                    }
                }
            }
            if (literal == null) {
                throw new NoSuchMethodException("Component.literal");
            }
        }
        return literal.invoke(null, s);
    }

    private static Object gearButton() throws ReflectiveOperationException {
        // builder(Component, Button.OnPress) and build() by surface, never by index.
        Class<?> button = cls(BUTTON);
        Class<?> component = cls(COMPONENT);
        Method builder = null;
        // No break here: the last static two-argument method taking a Component and an interface
        // and not returning Button is taken as the builder.
        for (Method m : button.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 2
                    && m.getParameterTypes()[0] == component && m.getParameterTypes()[1].isInterface()
                    && m.getReturnType() != button) {
                builder = m;
            }
        }
        if (builder == null) {
            throw new NoSuchMethodException("Button.builder");
        }
        Class<?> onPress = builder.getParameterTypes()[1];
        // The click handler needs the built button, which does not exist until it is built below.
        // This one-slot array carries it in, and it is filled before the button is returned, so
        // before any click can happen.
        Object[] self = new Object[1];
        Object listener = Proxy.newProxyInstance(onPress.getClassLoader(), new Class<?>[] {onPress},
                (proxy, method, args) -> {
                    // Object methods are answered by the proxy itself, so hashCode, equals or
                    // toString calls never count as a click; any other interface call is a press.
                    if (method.getDeclaringClass() == Object.class) {
                        return switch (method.getName()) {
                            case "hashCode" -> System.identityHashCode(proxy);
                            case "equals" -> proxy == args[0];
                            default -> "AftertraceLanguageButton";
                        };
                    }
                    // Example: mode 2 (Arabic) becomes (2 + 1) % 3 = 0 (Auto). The new mode is
                    // saved, applyLanguage reapplies because appliedMode now differs, and the
                    // caption is updated.
                    mode = (mode() + 1) % 3; // Auto → English → Arabic
                    saveMode();
                    applyLanguage();
                    setMessage(self[0], label());
                    return null;
                });
        Object b = builder.invoke(null, text(label()), listener);
        // Position and size through the builder's four-int bounds method.
        Class<?> bc = b.getClass();
        // Only the first builder method with four parameters, the first of them an int, that
        // returns the builder type is called, with 4, 4, 86, 20; if there is none, the builder
        // keeps its default bounds.
        for (Method m : bc.getMethods()) {
            if (m.getParameterCount() == 4 && m.getReturnType() == bc && m.getParameterTypes()[0] == int.class) {
                b = m.invoke(b, 4, 4, 86, 20);
                break;
            }
        }
        Object built = null;
        // The first no-arg method that returns Button or a subtype is used as build().
        for (Method m : bc.getMethods()) {
            if (m.getParameterCount() == 0 && button.isAssignableFrom(m.getReturnType())) {
                built = m.invoke(b);
                break;
            }
        }
        if (built == null) {
            throw new NoSuchMethodException("Button.Builder.build");
        }
        self[0] = built;
        return built;
    }

    private static void setMessage(Object widget, String s) {
        // Going up from the runtime class, the first void instance method taking a Component is
        // called with the new text; errors warn once and leave the old caption.
        try {
            Class<?> component = cls(COMPONENT);
            // The label setter: the void instance method taking a Component, wherever it is declared.
            for (Class<?> c = widget.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == component
                            && m.getReturnType() == void.class && !Modifier.isStatic(m.getModifiers())) {
                        m.setAccessible(true);
                        m.invoke(widget, text(s));
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            warn(e);
        }
    }

    private static boolean wantsGear(Object screen) {
        // The gear is added to the pause screen and to any screen SystemGlitch.isTitle accepts.
        return isA(screen, PAUSE) || SystemGlitch.isTitle(screen);
    }

    // ── Language-routed title logo ────────────────────────────────────────────

    /** Arabic art when the player picked Arabic, or the story text is in Arabic. */
    private static boolean storyArabic() {
        // Explicit Arabic gives true and explicit English gives false. In Auto the active table is
        // read, which depends on applyLanguage having already recorded the field and instance, as
        // frameInner ensures by running it first.
        if (mode() == 2) {
            return true;
        }
        if (mode() != 1 && storageField != null && appliedLanguage != null) {
            try {
                Object table = storageField.get(appliedLanguage); // the active language table
                Object v = table instanceof Map<?, ?> map ? map.get("a2.go.white") : null;
                if (v != null) {
                    for (char ch : v.toString().toCharArray()) {
                        // U+0600 to U+06FF is the Unicode Arabic block. Example: a value of
                        // "Start" has no character in that range, so the result is false.
                        if (ch >= 0x0600 && ch <= 0x06FF) {
                            return true;
                        }
                    }
                    // The key is present but has no Arabic character. A missing key also ends in
                    // false, below.
                    return false;
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return false;
    }

    private static Object location(String namespace, String path) throws ReflectiveOperationException {
        // Builds the location through the two-String constructor; if that constructor does not
        // exist, the exception makes applyLogo give up for good.
        return cls(RESOURCE_LOCATION).getConstructor(String.class, String.class).newInstance(namespace, path);
    }

    /** Repoint the vanilla logo slots at Arabic art (or back) by registering a fresh
     *  SimpleTexture under each vanilla location. A failure leaves the vanilla art. */
    private static void applyLogo() {
        // logoState starts at -1, so the first call always registers textures, even in English,
        // pointing each slot at its own vanilla file.
        if (logoFailed) {
            return;
        }
        int want = storyArabic() ? 1 : 0;
        if (want == logoState) {
            return;
        }
        try {
            Object manager = fieldOfType(SystemGlitch.client(), TEXTURE_MANAGER);
            if (manager == null) {
                return;
            }
            Class<?> rl = cls(RESOURCE_LOCATION);
            Class<?> simple = cls(SIMPLE_TEXTURE);
            if (registerTexture == null) {
                // No break: the last public void method taking a ResourceLocation and a type that
                // a SimpleTexture can be passed as is kept as the register call.
                for (Method m : manager.getClass().getMethods()) {
                    if (m.getParameterCount() == 2 && m.getParameterTypes()[0] == rl
                            && m.getParameterTypes()[1].isAssignableFrom(simple) && m.getReturnType() == void.class) {
                        registerTexture = m;
                    }
                }
                if (registerTexture == null) {
                    throw new NoSuchMethodException("TextureManager.register");
                }
            }
            // Each slot: the vanilla location, and the Arabic art that replaces it.
            for (String[] slot : new String[][] {
                    {"textures/gui/title/minecraft.png", "textures/gui/title_ar.png"},
                    {"textures/gui/title/minceraft.png", "textures/gui/title_ar.png"},
                    {"textures/gui/title/edition.png", "textures/gui/edition_ar.png"}
            }) {
                // Switching back registers a fresh texture that reads the vanilla file again under
                // the same vanilla location.
                Object source = want == 1 ? location("alritra", slot[1]) : location("minecraft", slot[0]);
                Object texture = simple.getConstructor(rl).newInstance(source);
                registerTexture.invoke(manager, location("minecraft", slot[0]), texture);
            }
            // Updated only after all three slots are registered; a failure partway leaves
            // logoState unchanged and disables further tries.
            logoState = want;
        } catch (ReflectiveOperationException | RuntimeException e) {
            logoFailed = true; // art stays vanilla
            warn(e);
        }
    }

    // ── HUD markers + flip ────────────────────────────────────────────────────

    /** The on-screen text, read from the Gui's Component fields; the scan runs at most
     *  every 100ms and returns the cached text in between. */
    private static String hudText() {
        // Example: keys and flipped called within the same 100 ms share one scan. Callers look for
        // marker substrings in the text of every non-null Component field of the Gui, joined with
        // newlines.
        long now = System.nanoTime();
        if (now - hudScanTime < 100_000_000L) {
            return hudText;
        }
        hudScanTime = now;
        StringBuilder sb = new StringBuilder();
        try {
            Object gui = fieldOfType(SystemGlitch.client(), GUI);
            if (gui != null) {
                // The field list comes from the first Gui seen and is reused for every later scan.
                if (guiTextFields == null) {
                    Class<?> component = cls(COMPONENT);
                    guiTextFields = new ArrayList<>();
                    for (Class<?> c = gui.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                        for (Field f : c.getDeclaredFields()) {
                            if (f.getType() == component && !Modifier.isStatic(f.getModifiers())) {
                                f.setAccessible(true);
                                guiTextFields.add(f);
                            }
                        }
                    }
                }
                for (Field f : guiTextFields) {
                    Object text = f.get(gui);
                    if (text != null) {
                        sb.append(text).append('\n');
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            warn(e);
        }
        // On failure the cache holds whatever was gathered before the error, possibly empty, so
        // marker checks return false until the next successful scan.
        hudText = sb.toString();
        return hudText;
    }

    // The "a2clear" marker: a string on the player's team.
    private static final Set<String> TEAM = Set.of(
            "net.minecraft.world.scores.Team", "net.minecraft.class_270");
    /**
     * nanoTime of the last team check; clearTeam returns the cached result while under one second
     * has passed.
     */
    private static long clearTime;
    private static boolean clear;
    private static Method playerTeam; // Entity.getTeam()
    private static List<Method> teamStrings;

    /** True when the player's team carries the "a2clear" marker. Sampled once a second. */
    static boolean clearTeam() {
        // clear is reset before each check, so leaving the marked team turns it off within about a
        // second; the finally block times the check even on early returns.
        long now = System.nanoTime();
        if (now - clearTime < 1_000_000_000L) {
            return clear;
        }
        clearTime = now;
        try {
            clear = false;
            Object player = fieldOfType(SystemGlitch.client(), PLAYER);
            if (player == null) {
                return false;
            }
            if (playerTeam == null) {
                // No break: the last public no-arg method that returns a Team type is taken as the
                // team getter.
                for (Method m : player.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && TEAM.contains(m.getReturnType().getName())) {
                        playerTeam = m;
                    }
                }
                if (playerTeam == null) {
                    throw new NoSuchMethodException("Entity.getTeam");
                }
            }
            Object team = playerTeam.invoke(player);
            if (team == null) {
                return false;
            }
            if (teamStrings == null) {
                // Every public no-arg String getter of the team; any one may carry the marker.
                teamStrings = new ArrayList<>();
                for (Method m : team.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && m.getReturnType() == String.class
                            && m.getDeclaringClass() != Object.class) {
                        teamStrings.add(m);
                    }
                }
            }
            for (Method m : teamStrings) {
                // There is no break, so every getter is called even after a match.
                if ("a2clear".equals(m.invoke(team))) {
                    clear = true;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            warn(e);
        } finally {
            section("team check", now);
        }
        return clear;
    }

    /** The world renders upside down while the HUD shows the gravity marker. */
    static boolean flipped() {
        // Shares the 100 ms HUD cache, so the flip follows the marker with up to 100 ms delay.
        return hudText().contains("a2.gravity.on");
    }

    // H sends the gravity trigger to the server, once the HUD has armed it.
    private static void keys() {
        // Detects an H press edge, then updates the arming state from HUD markers and, if allowed,
        // sends a trigger command over the player's connection. It runs from both frame and
        // worldFrame. Because hWasDown is shared, the second call in the same frame sees the key
        // already down, so one press sends only once.
        try {
            if (glfwKey == null) {
                Class<?> glfw = Class.forName("org.lwjgl.glfw.GLFW");
                glfwContext = glfw.getMethod("glfwGetCurrentContext");
                glfwKey = glfw.getMethod("glfwGetKey", long.class, int.class);
            }
            long window = (long) glfwContext.invoke(null);
            boolean down = window != 0 && (int) glfwKey.invoke(null, window, 72 /* GLFW_KEY_H */) == 1 /* PRESS */;
            boolean pressed = down && !hWasDown;
            // Updated before any early return, so a key held while nothing else happens is not
            // later seen as a new press.
            hWasDown = down;
            String hud = hudText();
            boolean ready = hud.contains("a2.gravity.ready");
            boolean lost = hud.contains("a2.gravity.lost");
            // With no press and no arming marker, this returns without any player or connection
            // lookup.
            if (!pressed && !ready && !lost) {
                return;
            }
            Object mc = SystemGlitch.client();
            Object player = fieldOfType(mc, PLAYER);
            // The connection belongs to one network session; a rejoin resets the pass.
            Object connection = player == null ? null : fieldOfType(player, PACKET_LISTENER);
            if (connection == null) {
                return;
            }
            // This runs before the ready check, so when both the lost and ready markers show, the
            // pass ends up armed.
            if (lost || gravityConnection != connection) {
                gravityArmed = false;
            }
            if (ready) {
                gravityArmed = true;
            }
            gravityConnection = connection;
            // A press is ignored while a screen is open. Without an armed pass, it is accepted
            // only while the hint or final-key marker is on the HUD.
            if (!pressed || fieldOfType(mc, SCREEN) != null
                    || (!gravityArmed && !hud.contains("a2.gravity.hint") && !hud.contains("a2.fin.key"))) {
                return;
            }
            // The press goes to the server as a scoreboard trigger command.
            if (sendUnsigned == null) {
                // Found as the public (String) -> boolean method of the connection.
                for (Method m : connection.getClass().getMethods()) {
                    if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class
                            && m.getReturnType() == boolean.class) {
                        sendUnsigned = m;
                    }
                }
                if (sendUnsigned == null) {
                    throw new NoSuchMethodException("ClientPacketListener.sendUnsignedCommand");
                }
            }
            // The command text carries no leading slash.
            sendUnsigned.invoke(connection, "trigger a2.key set 1");
        } catch (ReflectiveOperationException | RuntimeException e) {
            warn(e);
        }
    }

    // ── Profiler
    /** Draw the flip while the 3D layer is still live, before any overlay. */
    static void worldFrame() {
        // Calls keys as well as frame does, so presses are seen even when no screen render fires;
        // its time goes to both the "world flip" section and the overall perf totals.
        long started = System.nanoTime();
        try {
            keys();
            if (flipped()) {
                GlitchShader.drawFlip();
            }
        } finally {
            section("world flip", started);
            perf(started);
        }
    }

    /**
     * Insertion order keeps the report's section order fixed to when each section was first timed.
     */
    private static final Map<String, long[]> SECTIONS = new LinkedHashMap<>(); // [count, totalNs, maxNs]
    private static long frames;

    /** Count one timed section of the frame hook; totals print through perf's reports. */
    static void section(String name, long started) {
        // Example: a 2 ms section adds 1 to the count and 2,000,000 ns to the total, and raises
        // the max if it is the largest so far.
        long spent = System.nanoTime() - started;
        long[] s = SECTIONS.computeIfAbsent(name, k -> new long[3]);
        s[0]++;
        s[1] += spent;
        if (spent > s[2]) {
            s[2] = spent;
        }
    }

    /** Time this module spends in the client hooks, printed every 20s as a game-log line. */
    static void perf(long started) {
        // The first call only sets the report baseline. Later calls report once at least 20 s have
        // passed. Example: 1,200 frames over 20.0 s prints 60.0 fps, and the average is total ns /
        // 1e6 / call count. Locale.ROOT keeps the decimal point as a dot.
        long spent = System.nanoTime() - started;
        perfNanos += spent;
        perfCalls++;
        if (spent > perfMax) {
            perfMax = spent;
        }
        long now = System.currentTimeMillis();
        if (perfReport == 0) {
            perfReport = now;
        } else if (now - perfReport >= 20_000 && perfCalls > 0) {
            double secs = (now - perfReport) / 1000.0;
            StringBuilder sb = new StringBuilder(String.format(Locale.ROOT,
                    "client hooks: %.1f fps, %d calls, avg %.2f ms, max %.1f ms |",
                    frames / secs, perfCalls, perfNanos / 1e6 / perfCalls, perfMax / 1e6));
            for (Map.Entry<String, long[]> e : SECTIONS.entrySet()) {
                long[] s = e.getValue();
                // Sections with no calls in the period are left out of the line but still reset
                // like the rest.
                if (s[0] > 0) {
                    sb.append(String.format(Locale.ROOT, " %s: avg %.2f ms, max %.1f ms (%d);",
                            e.getKey(), s[1] / 1e6 / s[0], s[2] / 1e6, s[0]));
                }
                s[0] = 0;
                s[1] = 0;
                s[2] = 0;
            }
            log(sb.toString());
            perfNanos = 0;
            perfMax = 0;
            perfCalls = 0;
            frames = 0;
            perfReport = now;
        }
    }

    /** The per-frame client work, counted and timed. */
    static void frame() {
        long started = System.nanoTime();
        // Frames are counted only here, so the fps figure counts frame() calls, not worldFrame()
        // calls.
        frames++;
        try {
            frameInner();
        } finally {
            perf(started);
        }
    }

    private static void frameInner() {
        // The order matters: applyLogo reads the table field and instance that applyLanguage
        // records earlier in the same frame.
        logGpu();
        long t = System.nanoTime();
        applyLanguage();
        section("language", t);
        t = System.nanoTime();
        applyLogo();
        section("logo", t);
        t = System.nanoTime();
        keys();
        section("keys", t);
        // On Forge the hand is hidden by cancelling RenderHandEvent in installForge, so this
        // per-frame flag write is Fabric-only.
        if (fabric) {
            t = System.nanoTime();
            fabricHand();
            section("hand", t);
        }
    }

    // ── Install

    static void installForge(Object bus, Class<?> busClass, Class<? extends Enum> priority) {
        // Each listener is registered through Forge's four-argument addListener at NORMAL
        // priority, with the receive-cancelled flag set to false. A failure partway through stops
        // the later registrations, while those already made stay in place.
        try {
            Method addListener = busClass.getMethod("addListener", priority, boolean.class, Class.class, Consumer.class);
            Object normal = Enum.valueOf(priority, "NORMAL");
            Class<?> renderHand = Class.forName("net.minecraftforge.client.event.RenderHandEvent");
            Consumer<Object> hand = event -> {
                // No first-person hand while climbing or beaming.
                if (climbing() || beaming()) {
                    try {
                        // Cancelling the event makes Forge skip drawing the first-person hand for
                        // that frame.
                        event.getClass().getMethod("setCanceled", boolean.class).invoke(event, true);
                    } catch (ReflectiveOperationException | RuntimeException ex) {
                        warn(ex);
                    }
                }
            };
            addListener.invoke(bus, normal, false, renderHand, hand);
            // Init.Post fires after the screen is set up, so the button lands on the
            // populated widget list (mirroring Fabric's AFTER_INIT).
            Class<?> initPost = Class.forName("net.minecraftforge.client.event.ScreenEvent$Init$Post");
            Consumer<Object> init = event -> {
                try {
                    Object screen = event.getClass().getMethod("getScreen").invoke(event);
                    if (wantsGear(screen)) {
                        Method add = null;
                        // No break: the last one-parameter method named addListener on the event
                        // is used to add the widget.
                        for (Method m : event.getClass().getMethods()) {
                            if (m.getName().equals("addListener") && m.getParameterCount() == 1) {
                                add = m;
                            }
                        }
                        if (add != null) {
                            add.invoke(event, gearButton());
                        }
                    }
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    warn(ex);
                }
            };
            addListener.invoke(bus, normal, false, initPost, init);
            // The world flip runs at the AFTER_LEVEL render stage.
            Class<?> levelStage = Class.forName("net.minecraftforge.client.event.RenderLevelStageEvent");
            // The AFTER_LEVEL constant is fetched once and compared by identity with each event's
            // stage.
            Object afterLevel = Class.forName("net.minecraftforge.client.event.RenderLevelStageEvent$Stage")
                    .getField("AFTER_LEVEL").get(null);
            Consumer<Object> level = event -> {
                try {
                    if (event.getClass().getMethod("getStage").invoke(event) == afterLevel) {
                        worldFrame();
                    }
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    warn(ex);
                }
            };
            addListener.invoke(bus, normal, false, levelStage, level);
            // The frame pump runs after every screen render.
            Class<?> renderPost = Class.forName("net.minecraftforge.client.event.ScreenEvent$Render$Post");
            // Every screen render-post event runs the full frame work.
            Consumer<Object> render = event -> frame();
            addListener.invoke(bus, normal, false, renderPost, render);
        } catch (ReflectiveOperationException | LinkageError e) {
            warn(e);
        }
    }

    /** Arm the Fabric hooks: screen init and render events, and the world render end. */
    static void installFabric() {
        // Set before registration, so frameInner drives the hand flag even if registration below
        // fails partway.
        fabric = true;
        try {
            Class<?> events = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents");
            Class<?> afterInit = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents$AfterInit");
            Class<?> afterRender = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents$AfterRender");
            Method register = Class.forName("net.fabricmc.fabric.api.event.Event").getMethod("register", Object.class);
            Method renderEventFor = null;
            // afterRender(Screen) returns that screen's own render event, which the init listener
            // registers on.
            for (Method m : events.getMethods()) {
                if (m.getName().equals("afterRender") && m.getParameterCount() == 1) {
                    renderEventFor = m;
                }
            }
            Method getButtons = null;
            for (Method m : Class.forName("net.fabricmc.fabric.api.client.screen.v1.Screens").getMethods()) {
                if (m.getName().equals("getButtons") && m.getParameterCount() == 1) {
                    getButtons = m;
                }
            }
            Method renderFor = renderEventFor;
            Method buttons = getButtons;

            // AfterInit receives (client, screen, ...): it registers the per-screen AfterRender
            // listener, which runs the frame pump, and adds the language button.
            Object renderListener = Proxy.newProxyInstance(afterRender.getClassLoader(),
                    new Class<?>[] {afterRender}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return switch (method.getName()) {
                                case "hashCode" -> System.identityHashCode(proxy);
                                case "equals" -> proxy == args[0];
                                default -> "AftertraceClientFrame";
                            };
                        }
                        frame();
                        return null;
                    });
            Object initListener = Proxy.newProxyInstance(afterInit.getClassLoader(),
                    new Class<?>[] {afterInit}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return switch (method.getName()) {
                                case "hashCode" -> System.identityHashCode(proxy);
                                case "equals" -> proxy == args[0];
                                default -> "AftertraceClientInit";
                            };
                        }
                        // The screen is the second argument of the AfterInit callback.
                        Object screen = args[1];
                        try {
                            if (renderFor != null) {
                                register.invoke(renderFor.invoke(null, screen), renderListener);
                            }
                            // The button list returned for the screen is changed in place, so the
                            // gear appears among the screen's widgets.
                            if (buttons != null && wantsGear(screen)) {
                                @SuppressWarnings("unchecked")
                                var list = (List<Object>) buttons.invoke(null, screen);
                                list.add(gearButton());
                            }
                        } catch (ReflectiveOperationException | RuntimeException ex) {
                            warn(ex);
                        }
                        return null;
                    });
            // AFTER_INIT is the global event, so every screen that initializes passes through
            // initListener.
            register.invoke(events.getField("AFTER_INIT").get(null), initListener);
            // The world flip runs when world rendering ends.
            Class<?> worldEvents = Class.forName("net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents");
            Class<?> worldEnd = Class.forName("net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents$End");
            Object endListener = Proxy.newProxyInstance(worldEnd.getClassLoader(),
                    new Class<?>[] {worldEnd}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return switch (method.getName()) {
                                case "hashCode" -> System.identityHashCode(proxy);
                                case "equals" -> proxy == args[0];
                                default -> "AftertraceWorldFlip";
                            };
                        }
                        worldFrame();
                        return null;
                    });
            // WorldRenderEvents.END fires when world rendering ends, which runs worldFrame and
            // with it the flip and key polling.
            register.invoke(worldEvents.getField("END").get(null), endListener);
        } catch (ReflectiveOperationException | LinkageError e) {
            warn(e);
        }
    }
}
