// Stands in for Minecraft's vector of three doubles.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Equality here is identity, unlike Minecraft's Vec3, whose equals compares coordinates.
 */
public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atCenterOf(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
    }

    public Vec3 add(Vec3 other) {
        return new Vec3(x + other.x, y + other.y, z + other.z);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    // A zero vector stays zero.
    public Vec3 normalize() {
        double length = Math.sqrt(lengthSqr());
        return length < 1.0E-4D ? new Vec3(0.0D, 0.0D, 0.0D) : scale(1.0D / length);
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }
}
