// Stands in for Minecraft's block: whether it stops movement and has a full top face to stand on.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final boolean blocksMotion;
    public final boolean fullCube;
    private BlockState defaultState = new BlockState(this, Map.of());

    public Block(boolean blocksMotion, boolean fullCube) {
        this.blocksMotion = blocksMotion;
        this.fullCube = fullCube;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    protected void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.BLOCK.getKey(this).getPath();
    }
}
