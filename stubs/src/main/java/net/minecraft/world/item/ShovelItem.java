// Stands in for Minecraft's shovel.
package net.minecraft.world.item;

public class ShovelItem extends Item {
}
