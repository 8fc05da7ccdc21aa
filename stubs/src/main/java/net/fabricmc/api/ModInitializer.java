package net.fabricmc.api;

// Stands in for Fabric's "main" entrypoint type.
public interface ModInitializer {
    void onInitialize();
}
