package net.minecraft.world.level.block.state.properties;

// Stands in for Minecraft's half of a two-block-tall block.
public enum DoubleBlockHalf {
    UPPER, LOWER
}
