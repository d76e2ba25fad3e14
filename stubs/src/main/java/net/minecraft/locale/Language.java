// Stand-in for Minecraft 1.20.1: the active language table, read from assets/<namespace>/lang/<code>.json.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

public class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> storage;

    private Language(Map<String, String> storage) { this.storage = storage; }

    public static Language getInstance() { return instance; }
    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return storage.getOrDefault(key, key); }

    @SuppressWarnings("unchecked")
    public static Language loadFrom(String code, Iterable<String> namespaces) {
        Map<String, String> table = new HashMap<>();
        for (String namespace : namespaces) {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/" + code + ".json")) {
                // Reads classpath resources only, where Minecraft's ClientLanguage reads every
                // resource pack.
                if (in != null) table.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new Language(table);
    }
}
