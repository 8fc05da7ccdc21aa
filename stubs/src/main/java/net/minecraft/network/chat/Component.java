// Stands in for Minecraft's chat text: plain, or a key translated through the loaded lang files.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Component {
    // Filled by the loader from each mod's assets/<id>/lang/en_us.json.
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        return String.format(Locale.ROOT, LANGUAGE.getOrDefault(text, text), shown);
    }
}
