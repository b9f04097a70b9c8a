// Stand-in of the host's API for this mod.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    STRUCTURE,
    MOB_SUMMONED,
    EVENT,
    COMMAND,
    SPAWN_EGG
}
