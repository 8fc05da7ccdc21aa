package net.minecraft.world.item;

// Stands in for Minecraft's shovel.
public class ShovelItem extends Item {
}
