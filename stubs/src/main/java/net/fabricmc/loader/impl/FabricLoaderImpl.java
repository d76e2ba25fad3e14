// Stand-in for the Fabric loader: reads fabric.mod.json and calls the main, then (on a client) the client entrypoints.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoaderImpl {
    private FabricLoaderImpl() {}

    /** Boots the one mod on the class path; returns its id. */
    public static String boot(boolean client) {
        JsonObject meta;
        try (InputStream in = FabricLoaderImpl.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("No fabric.mod.json on the class path");
            meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject entrypoints = meta.getAsJsonObject("entrypoints");
        for (Object main : create(entrypoints.getAsJsonArray("main"))) ((ModInitializer) main).onInitialize();
        if (client) for (Object c : create(entrypoints.getAsJsonArray("client"))) ((ClientModInitializer) c).onInitializeClient();
        return meta.get("id").getAsString();
    }

    private static Object[] create(JsonArray classes) {
        if (classes == null) return new Object[0];
        Object[] out = new Object[classes.size()];
        int i = 0;
        for (JsonElement name : classes) {
            try {
                // Accepts each entry only as a plain class name with a public no-argument
                // constructor, whereas Fabric also allows object entries with an adapter and
                // Class::member references.
                out[i++] = Class.forName(name.getAsString()).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Entrypoint " + name + " failed", e);
            }
        }
        return out;
    }
}
