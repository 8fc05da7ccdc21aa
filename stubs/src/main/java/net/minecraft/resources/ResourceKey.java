package net.minecraft.resources;

// Stands in for Minecraft's registry key: here a level's dimension, compared by its id.
public record ResourceKey<T>(String location) {
}
