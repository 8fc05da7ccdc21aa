/*
 * Fabric entry point that loads the config, then sets up the manager and commands.
 */
package com.example.doorbellnitwit;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DoorbellNitwitMod implements ModInitializer {
    public static final String MOD_ID = "doorbellnitwit";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Loads the config first so its values exist before the manager and commands initialize.
        DoorbellNitwitConfig.INSTANCE.load();
        DoorbellNitwitManager.initialize();
        DoorbellNitwitCommands.register();
    }
}
