// Stands in for Minecraft's sound events: the ones the mod plays.
package net.minecraft.sounds;

public enum SoundEvents {
    VILLAGER_NO, VILLAGER_AMBIENT, BELL_BLOCK, ZOMBIE_BREAK_WOODEN_DOOR
}
