// Stands in for Minecraft's villager: its profession, custom name and navigation.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

public class Villager extends Entity {
    private final PathNavigation navigation = new PathNavigation(this);
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE);
    private Component customName;

    public Villager(EntityType type, ServerLevel level) {
        super(level, "Villager");
    }

    @Override
    public void tick() {
        navigation.tick();
    }

    // Spawning picks nothing here: the villager keeps its default data.
    public void finalizeSpawn(ServerLevel level, Difficulty difficulty, EntitySpawnReason reason, Object spawnData) {
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    // Nothing despawns here.
    public void setPersistenceRequired() {
    }

    /**
     * Null throws here, while Minecraft accepts null to clear the name; the name also becomes what
     * toString prints.
     */
    public void setCustomName(Component customName) {
        this.customName = customName;
        this.name = customName.getString();
    }

    public Component getCustomName() {
        return customName;
    }

    /**
     * Only logged here; Minecraft starts the arm swing and shows it to nearby players.
     */
    public void swing(InteractionHand hand) {
        MinecraftServer.LOGGER.debug("{} swings", this);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public record VillagerData(VillagerProfession profession) {
        public VillagerData withProfession(Object registries, VillagerProfession profession) {
            return new VillagerData(profession);
        }
    }
}
