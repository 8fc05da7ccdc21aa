package net.minecraft.world;

// Stands in for Minecraft's difficulty.
public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
