/*
 * Holds the spawn chances and spawn radii in one shared mutable instance, backed by a properties
 * file in the loader's config directory. load reads the file when it exists, parses each key and
 * clamps it into its allowed range, and keeps the current field value for missing, blank or
 * malformed entries. It then calls save, which rewrites the file with the normalized values and
 * creates it on first run.
 */
package com.example.doorbellnitwit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class DoorbellNitwitConfig {
    public static final DoorbellNitwitConfig INSTANCE = new DoorbellNitwitConfig();

    private static final String FILE_NAME = "doorbellnitwit.properties";

    /**
     * Defaults apply until load runs and whenever a key is absent; load keeps all four chances
     * within 0.0 to 1.0.
     */
    public float easySpawnChance = 0.05F;
    public float normalSpawnChance = 0.10F;
    public float hardSpawnChance = 0.20F;
    public float vandalismChance = 0.50F;

    /**
     * After load, the minimum lies within 4 to 64 and the maximum lies between the minimum and 96.
     */
    public int spawnMinRadius = 8;
    public int spawnMaxRadius = 14;

    private DoorbellNitwitConfig() {
    }

    public void load() {
        Properties properties = new Properties();
        Path path = path();

        if (Files.exists(path)) {
            try (InputStream inputStream = Files.newInputStream(path)) {
                properties.load(inputStream);
            } catch (IOException exception) {
                // A read failure is only logged, and loading continues with whatever keys were
                // parsed while the rest keep their current values.
                DoorbellNitwitMod.LOGGER.warn("Failed to read {}. Using defaults.", FILE_NAME, exception);
            }
        }

        this.easySpawnChance = readFloat(properties, "spawnChance.easy", this.easySpawnChance, 0.0F, 1.0F);
        this.normalSpawnChance = readFloat(properties, "spawnChance.normal", this.normalSpawnChance, 0.0F, 1.0F);
        this.hardSpawnChance = readFloat(properties, "spawnChance.hard", this.hardSpawnChance, 0.0F, 1.0F);
        this.vandalismChance = readFloat(properties, "vandalismChance", this.vandalismChance, 0.0F, 1.0F);

        this.spawnMinRadius = readInt(properties, "spawnRadius.min", this.spawnMinRadius, 4, 64);
        // The outer max covers the fallback path, which skips the clamp: with spawnRadius.min=20
        // and no max key, readInt returns the old 14 and max raises it to 20.
        this.spawnMaxRadius = Math.max(this.spawnMinRadius,
                readInt(properties, "spawnRadius.max", this.spawnMaxRadius, this.spawnMinRadius, 96));

        // Writing back after every load replaces out-of-range or malformed entries with the values
        // actually in use.
        save();
    }

    public void save() {
        Properties properties = new Properties();
        properties.setProperty("spawnChance.easy", Float.toString(this.easySpawnChance));
        properties.setProperty("spawnChance.normal", Float.toString(this.normalSpawnChance));
        properties.setProperty("spawnChance.hard", Float.toString(this.hardSpawnChance));
        properties.setProperty("vandalismChance", Float.toString(this.vandalismChance));
        properties.setProperty("spawnRadius.min", Integer.toString(this.spawnMinRadius));
        properties.setProperty("spawnRadius.max", Integer.toString(this.spawnMaxRadius));

        try {
            // Creates the config directory if needed; newOutputStream then truncates any existing
            // file before store writes the header and all six keys.
            Files.createDirectories(path().getParent());
            try (OutputStream outputStream = Files.newOutputStream(path())) {
                properties.store(outputStream,
                        "Doorbell Nitwit config\n"
                                + "Peaceful difficulty never spawns naturally.\n"
                                + "Values are 0.0 - 1.0 where applicable.");
            }
        } catch (IOException exception) {
            DoorbellNitwitMod.LOGGER.warn("Failed to write {}.", FILE_NAME, exception);
        }
    }

    private static float readFloat(Properties properties, String key, float fallback, float min, float max) {
        String raw = properties.getProperty(key);
        if (raw == null || raw.isBlank()) {
            return fallback;
        }

        try {
            // For example, spawnChance.easy=1.5 is clamped to 1.0, while a value of abc throws and
            // falls through to the fallback.
            return clamp(Float.parseFloat(raw.trim()), min, max);
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    private static int readInt(Properties properties, String key, int fallback, int min, int max) {
        String raw = properties.getProperty(key);
        if (raw == null || raw.isBlank()) {
            return fallback;
        }

        try {
            return clamp(Integer.parseInt(raw.trim()), min, max);
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }
}
