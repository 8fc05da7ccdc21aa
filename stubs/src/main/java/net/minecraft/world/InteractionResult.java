// Stands in for Minecraft's interaction result: PASS lets an action go ahead.
package net.minecraft.world;

public enum InteractionResult {
    PASS
}
