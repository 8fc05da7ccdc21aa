// Stands in for Minecraft's registry key: here a level's dimension, compared by its id.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
