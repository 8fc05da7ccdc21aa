// Stands in for Minecraft's block state property, such as a door's open and half.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
    @Override
    public String toString() {
        return name;
    }
}
