/*
 * Starts a new stub server before every test, after writing fixed values into the shared config.
 * It then exposes that server's overworld and its one joined player.
 */
package com.example.doorbellnitwit;

import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;

// Each test starts the world of the README's start, with the mod loaded and no night visits.
abstract class ServerTestBase {
    protected final DoorbellNitwitConfig config = DoorbellNitwitConfig.INSTANCE;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeEach
    void start() throws Exception {
        // INSTANCE is shared by all tests, so these four fields are reset before each start; other
        // fields keep whatever an earlier test set.
        config.normalSpawnChance = 0.0F;
        config.vandalismChance = 1.0F;
        config.spawnMinRadius = 8;
        config.spawnMaxRadius = 14;
        server = Main.start();
        level = server.getLevel(Level.OVERWORLD);
        player = level.players().get(0);
    }

    protected List<Villager> villagers() {
        return level.getAllEntities().stream().filter(Villager.class::isInstance).map(Villager.class::cast).toList();
    }
}
