package net.melverio.shadow_slave.handlers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncGlowingEntitiesPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class SensesHandler {
    public static final String SHADOW_SENSE = "shadow_sense";
    public static final String TRUE_SIGHT = "true_sight_sense";

    /**
     * The client's list, set only by S2CSyncGlowingEntitiesPacket: in single player and LAN games
     * the server shares this static, so processSenses must not write it for each user.
     */
    private static final List<UUID> glowingEntities = new ArrayList<>();

    // Process senses and update entity glowing status
    public static void processSenses(LivingEntity user) {
        // user must be a ServerPlayer. The cast at the end throws ClassCastException otherwise.
        List<UUID> glowingEntityUUIDs = new ArrayList<>();

        // Handle shadow sense
        if (user.getPersistentData().m_128441_(SHADOW_SENSE)) {
            glowingEntityUUIDs.addAll(shadowSense(user, getSenseRadius(user, SHADOW_SENSE)));
        }

        // Handle true sight
        if (user.getPersistentData().m_128441_(TRUE_SIGHT)) {
            // An entity in range of both senses appears twice in the list.
            glowingEntityUUIDs.addAll(trueSight(user, getSenseRadius(user, TRUE_SIGHT)));
        }

        // Sync glowing entities to the client
        syncGlowingEntities((ServerPlayer) user, glowingEntityUUIDs);
    }

    // True sight method returns UUIDs of all living entities in range except the user
    public static List<UUID> trueSight(LivingEntity user, int senseRadius) {
        List<UUID> glowingEntityUUIDs = new ArrayList<>();
        Level world = user.m_9236_();

        // Define a bounding box around the user (entities within senseRadius)
        AABB range = user.m_20191_().m_82400_(senseRadius);

        // Get all nearby living entities excluding the user
        for (Entity entity : world.m_6249_(user, range, e -> (e instanceof LivingEntity && e != user))) {
            glowingEntityUUIDs.add(entity.m_20148_());
        }

        return glowingEntityUUIDs;
    }

    // Shadow sense method returns UUIDs of nearby living entities only while the user is in darkness
    public static List<UUID> shadowSense(LivingEntity user, int senseRadius) {
        List<UUID> glowingEntityUUIDs = new ArrayList<>();
        Level world = user.m_9236_();

        // Check user's current light level at their position
        BlockPos userPos = BlockPos.m_274561_(user.m_20185_(), user.m_20186_(), user.m_20189_());
        // Light is sampled once at the user's block, not at each target. The threshold is
        // inclusive: at level 4 every entity in range is sensed, and at level 5 the result is
        // empty.
        int lightLevel = world.m_46803_(userPos);

        // Determine if the user is in a dark area (light level <= 4 means dark)
        boolean inShadow = lightLevel <= 4;

        // Get all nearby living entities
        Set<UUID> currentlyGlowing = new HashSet<>();
        // Entities are queried even when the user is not in shadow. The set drops repeats, so the
        // order of the returned UUIDs is unspecified.
        for (Entity entity : world.m_6249_(user, user.m_20191_().m_82400_(senseRadius), e -> (e instanceof LivingEntity && e != user))) {
            // Only add to the set if the user is in shadow
            if (inShadow) {
                UUID uuid = entity.m_20148_();
                currentlyGlowing.add(uuid);
            }
        }

        // Add to the list instead of directly setting glowing
        glowingEntityUUIDs.addAll(currentlyGlowing);

        return glowingEntityUUIDs;
    }

    // Add a sense (shadow_sense or true_sight)
    public static void addSense(LivingEntity user, String sense, int senseRadius) {
        CompoundTag persistentData = user.getPersistentData();
        // The sense name is also the key that holds its radius, and processSenses tests that same
        // key, so a sense is active only while the key is present.
        persistentData.m_128350_(sense, senseRadius);
    }

    // Remove a sense (shadow_sense or true_sight)
    public static void removeSense(LivingEntity user, String sense) {
        user.getPersistentData().m_128473_(sense);
    }

    // Get the sense radius for a given sense
    public static int getSenseRadius(LivingEntity user, String sense) {
        return user.getPersistentData().m_128451_(sense);
    }

    // Update the list of entities that should glow
    public static void setGlowingEntities(List<UUID> uuids) {
        // The caller's UUIDs are copied in, so later changes to that list do not affect glowing.
        // An empty list clears all glowing.
        glowingEntities.clear();
        glowingEntities.addAll(uuids);
    }

    // Check if an entity should be glowing
    public static boolean isEntityGlowing(Entity entity) {
        return glowingEntities.contains(entity.m_20148_());
    }

    private static void syncGlowingEntities(ServerPlayer user, List<UUID> uuids) {
        DawnNetwork.sendToPlayer(new S2CSyncGlowingEntitiesPacket(uuids), user);
    }
}
