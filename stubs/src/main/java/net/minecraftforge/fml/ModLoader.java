// Stand-in for Forge 47's loader: finds the mod of META-INF/mods.toml, constructs its @Mod class and fires
// the mod-bus events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Unlike Forge's loader, it boots a single mod and posts only the entity-type RegisterEvent,
 * attribute creation and, on the client, renderer registration; no setup, config or other registry
 * events are fired.
 */
public final class ModLoader {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    private ModLoader() {}

    /** Boots the one mod on the class path for a side; returns its mod id. */
    public static String boot(Dist dist) {
        try {
            FMLEnvironment.dist = dist;
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Takes the first modId in the file, so only one mod is loaded even when mods.toml
            // lists several.
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
            if (!id.find()) throw new IllegalStateException("mods.toml names no modId");
            String modId = id.group(1);
            IEventBus modBus = new EventBus();
            new FMLJavaModLoadingContext(modBus);
            modClass(toml, modId).getConstructor().newInstance();
            modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
            modBus.post(new EntityAttributeCreationEvent());
            if (dist == Dist.CLIENT) modBus.post(new EntityRenderersEvent.RegisterRenderers());
            return modId;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod failed to construct", e);
        }
    }

    /** The class of the mod's own jar or folder whose @Mod names modId, found without loading any other class. */
    private static Class<?> modClass(URL toml, String modId) throws IOException, ClassNotFoundException {
        String url = toml.toString();
        boolean jar = url.startsWith("jar:");
        try (FileSystem fs = jar ? FileSystems.newFileSystem(Path.of(url.substring(9, url.indexOf("!/"))), Map.of()) : null) {
            Path root = jar ? fs.getPath("/") : Path.of(toml.getPath()).getParent().getParent();
            List<Path> classes;
            try (Stream<Path> walk = Files.walk(root)) {
                classes = walk.filter(p -> p.toString().endsWith(".class")).toList();
            }
            for (Path file : classes) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION)) continue;
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(name);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) return c;
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
    }
}
