package net.minecraft.world.entity;

// Stands in for Minecraft's spawn reasons.
public enum EntitySpawnReason {
    EVENT
}
