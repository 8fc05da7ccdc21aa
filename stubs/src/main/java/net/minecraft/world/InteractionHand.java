package net.minecraft.world;

// Stands in for Minecraft's hands.
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
