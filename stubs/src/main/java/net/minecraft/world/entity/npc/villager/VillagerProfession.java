// Stands in for Minecraft's villager professions.
package net.minecraft.world.entity.npc.villager;

public enum VillagerProfession {
    NONE, NITWIT
}
