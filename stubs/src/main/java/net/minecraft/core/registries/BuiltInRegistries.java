// Stands in for Minecraft's built-in registries: here only blocks, each mapped to its id.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();

    private BuiltInRegistries() {
    }

    public static final class Registry<T> {
        private final Map<T, Id> ids = new HashMap<>();

        public <V extends T> V register(String path, V value) {
            ids.put(value, new Id(path));
            return value;
        }

        public Id getKey(T value) {
            // Unregistered blocks give null here; Minecraft's block registry gives air's id.
            return ids.get(value);
        }
    }

    public record Id(String path) {
        public String getPath() {
            return path;
        }
    }
}
