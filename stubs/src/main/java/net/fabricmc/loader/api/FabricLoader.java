// Stands in for the Fabric loader: finds each fabric.mod.json on the class path, loads the mod's
// English texts and calls its "main" entrypoints, once per run.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.minecraft.network.chat.Component;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private boolean loaded;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public synchronized void loadMods() throws IOException, ReflectiveOperationException {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader classLoader = FabricLoader.class.getClassLoader();
        Enumeration<URL> mods = classLoader.getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod = read(mods.nextElement());
            URL lang = classLoader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (lang != null) {
                for (Map.Entry<String, JsonElement> entry : read(lang).entrySet()) {
                    Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has("main")) {
                for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                    // Each main entry is read here as a plain class name. Fabric also accepts
                    // objects that name an adapter, and method or field references written with
                    // ::, which this stub cannot load.
                    Class<?> type = Class.forName(name.getAsString());
                    ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
    }

    private static JsonObject read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
