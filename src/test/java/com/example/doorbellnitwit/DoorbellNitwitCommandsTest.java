/*
 * Runs each doorbellnitwit subcommand through the stub server's runCommand. It checks the exact
 * lines sent back to the source and the effect on the world or on the shared config. The main
 * player is the operator from ServerTestBase, so its commands succeed. A second, non-operator
 * player and the null console source cover the refusals.
 */
package com.example.doorbellnitwit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import org.junit.jupiter.api.Test;

class DoorbellNitwitCommandsTest extends ServerTestBase {
    @Test
    void spawnSendsOneNamedNitwitNearTheBell() {
        // runCommand strips the leading slash and returns every message the source got, so this
        // also proves that spawn sends exactly one line.
        assertEquals(List.of("A Doorbell Nitwit is on its way to your door."), server.runCommand(player, "/doorbellnitwit spawn"));

        Villager nitwit = villagers().get(0);
        assertEquals(1, villagers().size());
        assertEquals(VillagerProfession.NITWIT, nitwit.getVillagerData().profession());
        assertEquals("Doorbell Nitwit", nitwit.getCustomName().getString());
        assertTrue(nitwit.entityTags().contains(DoorbellNitwitManager.SPECIAL_TAG));
        // The spawn radius is rounded to whole blocks on each axis.
        double distance = Math.sqrt(nitwit.blockPosition().distSqr(Main.BELL));
        // With the 8 to 14 radius set in ServerTestBase, this widens the allowed range by one
        // block on each side, to 7 to 15.
        assertTrue(distance >= 7.0D && distance <= 15.0D, "distance " + distance);
    }

    @Test
    void spawnIsRefusedWithoutOperatorAndFromTheConsole() {
        ServerPlayer guest = new ServerPlayer(level, "Guest", false);
        server.join(guest);

        assertEquals(List.of("You need cheats enabled or operator access to use this command."),
                server.runCommand(guest, "/doorbellnitwit spawn"));
        // A null player runs as the console with permission 4, so this refusal comes from there
        // being no player rather than from permission; the input also works without a slash.
        assertEquals(List.of("Only a player can use this command."), server.runCommand(null, "doorbellnitwit spawn"));
        assertEquals(0, villagers().size());
    }

    @Test
    void purgeRemovesEveryNitwitAndCountsThem() {
        server.runCommand(player, "/doorbellnitwit spawn");
        server.runCommand(player, "/doorbellnitwit spawn");

        assertEquals(List.of("Removed 2 Doorbell Nitwits."), server.runCommand(player, "/doorbellnitwit purge"));
        assertEquals(0, villagers().size());
        assertEquals(List.of("Removed 0 Doorbell Nitwits."), server.runCommand(player, "/doorbellnitwit purge"));
    }

    @Test
    void reloadClampsValuesKeepsUnparsableOnesAndWritesThemBack() throws Exception {
        config.easySpawnChance = 0.05F;
        Path file = FabricLoader.getInstance().getConfigDir().resolve("doorbellnitwit.properties");
        // Min 20 above max 10 leaves both at 20, vandalismChance 1.5 is clamped to 1.0, and the
        // unparsable "often" leaves easySpawnChance at the 0.05 set above.
        Files.writeString(file, "spawnRadius.min=20\nspawnRadius.max=10\nvandalismChance=1.5\nspawnChance.easy=often\n");

        assertEquals(List.of("Doorbell Nitwit config reloaded."), server.runCommand(player, "/doorbellnitwit reload"));

        assertEquals(20, config.spawnMinRadius);
        assertEquals(20, config.spawnMaxRadius);
        assertEquals(1.0F, config.vandalismChance);
        assertEquals(0.05F, config.easySpawnChance);
        String written = Files.readString(file);
        assertTrue(written.contains("spawnRadius.max=20") && written.contains("vandalismChance=1.0")
                && written.contains("spawnChance.easy=0.05"), written);
    }
}
