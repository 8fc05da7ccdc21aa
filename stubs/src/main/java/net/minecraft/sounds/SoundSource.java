package net.minecraft.sounds;

// Stands in for Minecraft's sound categories.
public enum SoundSource {
    NEUTRAL, BLOCKS, HOSTILE
}
