// Stands in for Minecraft's block state: a block with the values of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Object> values) {
    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(Collection<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    // No block here is a fluid.
    public boolean liquid() {
        return false;
    }

    public boolean blocksMotion() {
        return block.blocksMotion;
    }

    /**
     * Ignores its arguments: any full-cube block is sturdy on every face, where Minecraft checks
     * the given face's shape.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction direction) {
        return block.fullCube;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        // A missing property gives null here; Minecraft throws.
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public String toString() {
        return values.isEmpty() ? block.toString() : block + "" + values;
    }
}
