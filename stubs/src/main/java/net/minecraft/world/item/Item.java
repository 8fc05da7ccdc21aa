package net.minecraft.world.item;

// Stands in for Minecraft's item.
public class Item {
}
