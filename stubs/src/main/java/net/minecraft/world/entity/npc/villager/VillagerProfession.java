package net.minecraft.world.entity.npc.villager;

// Stands in for Minecraft's villager professions.
public enum VillagerProfession {
    NONE, NITWIT
}
