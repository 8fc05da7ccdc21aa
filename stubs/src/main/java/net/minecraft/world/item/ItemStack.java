// Stands in for Minecraft's item stack: what a hand holds.
package net.minecraft.world.item;

public record ItemStack(Item item) {
    public static final ItemStack EMPTY = new ItemStack(new Item());

    public Item getItem() {
        return item;
    }
}
