package net.minecraft.world;

// Stands in for Minecraft's interaction result: PASS lets an action go ahead.
public enum InteractionResult {
    PASS
}
