// Stands in for Minecraft's block list: the blocks of the stand-in world and those the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Blocks {
    /**
     * Only these eight blocks exist here; Minecraft registers hundreds.
     */
    public static final Block AIR = BuiltInRegistries.BLOCK.register("air", new Block(false, false));
    public static final Block STONE = BuiltInRegistries.BLOCK.register("stone", new Block(true, true));
    public static final Block GLASS = BuiltInRegistries.BLOCK.register("glass", new Block(true, true));
    public static final Block RED_BED = BuiltInRegistries.BLOCK.register("red_bed", new Block(true, false));
    public static final Block BELL = BuiltInRegistries.BLOCK.register("bell", new BellBlock());
    public static final Block OAK_DOOR = BuiltInRegistries.BLOCK.register("oak_door", new DoorBlock());
    public static final Block TORCH = BuiltInRegistries.BLOCK.register("torch", new BaseTorchBlock());
    public static final Block REDSTONE_WALL_TORCH = BuiltInRegistries.BLOCK.register("redstone_wall_torch", new Block(false, false));

    private Blocks() {
    }
}
