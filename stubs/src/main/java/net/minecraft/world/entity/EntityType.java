package net.minecraft.world.entity;

// Stands in for Minecraft's entity types.
public enum EntityType {
    VILLAGER
}
