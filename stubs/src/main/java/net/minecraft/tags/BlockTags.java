package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

// Stands in for Minecraft's block tags: each a set of blocks.
public final class BlockTags {
    public static final Set<Block> BEDS = Set.of(Blocks.RED_BED);

    private BlockTags() {
    }
}
