// Stands in for Minecraft's path navigation: the mob walks straight at its target, through
// anything in the way.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Entity mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Entity mob) {
        this.mob = mob;
    }

    public void moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
    }

    public void moveTo(Entity entity, double speed) {
        this.targetEntity = entity;
        this.speed = speed;
    }

    // One step toward the target: a fifth of a block per tick at speed 1.
    public void tick() {
        Vec3 goal = targetEntity != null ? targetEntity.position() : target;
        if (goal == null) {
            return;
        }
        Vec3 offset = goal.subtract(mob.position());
        double step = 0.2D * speed;
        Vec3 next = offset.lengthSqr() <= step * step ? goal : mob.position().add(offset.normalize().scale(step));
        mob.snapTo(next.x, next.y, next.z, 0.0F, 0.0F);
    }
}
