// Stands in for Minecraft's block tags: each a set of blocks.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    public static final Set<Block> BEDS = Set.of(Blocks.RED_BED);

    private BlockTags() {
    }
}
