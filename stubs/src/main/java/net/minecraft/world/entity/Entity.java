// Stands in for Minecraft's entity: something in a level with a position, health and tags.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    private final ServerLevel level;
    private final Set<String> tags = new HashSet<>();
    protected String name;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    protected float health = 20.0F;
    private boolean removed;

    public Entity(ServerLevel level, String name) {
        this.level = level;
        this.name = name;
    }

    // One server tick of this entity; a plain entity does nothing.
    public void tick() {
    }

    public ServerLevel level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public int getId() {
        return id;
    }

    // The rotation is not kept here.
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public double getY() {
        return position.y;
    }

    public double distanceToSqr(Vec3 point) {
        return position.subtract(point).lengthSqr();
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position);
    }

    public float getHealth() {
        return health;
    }

    // A dead player stays in the level; any other entity that dies is removed.
    public boolean hurtServer(ServerLevel level, Entity source, float amount) {
        // Damage is taken whole here, with no armor, invulnerability time or death animation,
        // unlike Minecraft; a non-player reaching zero is removed at once.
        health = Math.max(0.0F, health - amount);
        MinecraftServer.LOGGER.info("{} hurt by {}, {} health left", this, source, health);
        if (health == 0.0F && !(this instanceof ServerPlayer)) {
            discard();
        }
        return true;
    }

    public boolean isAlive() {
        return !removed && health > 0.0F;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        // No cap on the number of tags here, unlike Minecraft, which refuses a new tag once an
        // entity holds 1024.
        return tags.add(tag);
    }

    @Override
    public String toString() {
        BlockPos pos = blockPosition();
        return name + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }
}
