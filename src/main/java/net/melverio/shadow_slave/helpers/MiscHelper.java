/*
 * Gathers static helpers for picking a random landing spot near a point, ranking and classing
 * creatures, building floating-island chains for world generation, and capitalising text. Rank and
 * class come from an EntityRankClassRegistry entry when one exists, and otherwise from health and
 * attack thresholds, with missing attributes read as 0. Island chains place a first island, then
 * repeatedly pick a clear spot near an existing one, build it with generateFloatingIsland and join
 * it to neighbours with iron arcs. Every island helper draws from the one RandomSource passed in,
 * so changing the order or number of draws changes the layout.
 */
package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.EntityRankClassRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class MiscHelper {
    /**
     * Makes up to 20 random tries within a square of side 2 * TELEPORT_RADIUS + 1 around center,
     * returning the first column whose floor is neither fluid nor a sun block. TELEPORT_RADIUS
     * must be 0 or more, since nextInt rejects a bound below 1; with 0, every try lands on
     * center's column.
     */
    public static BlockPos getRandomSurfacePos(ServerLevel level, BlockPos center, int TELEPORT_RADIUS) {
        Random random = new Random();

        for (int tries = 0; tries < 20; tries++) {
            int x = center.m_123341_() + random.nextInt(TELEPORT_RADIUS * 2 + 1) - TELEPORT_RADIUS;
            int z = center.m_123343_() + random.nextInt(TELEPORT_RADIUS * 2 + 1) - TELEPORT_RADIUS;

            // Force chunk load
            int chunkX = x >> 4;
            // An arithmetic shift by 4 turns a block coordinate into its 16-block chunk index,
            // rounding negatives down: x = -1 gives chunk -1, and x = 17 gives chunk 1.
            int chunkZ = z >> 4;
            level.m_6522_(chunkX, chunkZ, ChunkStatus.f_62326_, true);

            BlockPos chunkCheckPos = new BlockPos(x, 0, z);
            if (!level.m_46749_(chunkCheckPos)) continue;

            // Try heightmap (no leaves)
            int initialY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

            // Fallback to world surface if invalid
            if (initialY <= 5) {
                initialY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
                // A height of 5 or below from both heightmaps counts as no surface, and the
                // descent below also stops above 5.
                if (initialY <= 5) continue;
            }

            // Scan downward to ensure solid ground
            int y = initialY;
            while (y > 5) {
                BlockPos checkPos = new BlockPos(x, y - 1, z);
                BlockState below = level.m_8055_(checkPos);

                // Each pass lowers y by one while the block beneath passes this test, so landing
                // ends up directly on the first block that fails it.
                if (below.m_60795_()) {
                    y--; // Keep falling
                    continue;
                }

                BlockPos landing = new BlockPos(x, y, z);

                // Fluid in either the floor block or the landing cell rules the column out.
                boolean isWater = !level.m_6425_(checkPos).m_76178_() || !level.m_6425_(landing).m_76178_();
                boolean isSunBlock = below.m_60713_(DawnBlockRegistry.SUN_BLOCK.get());

                // A rejected floor ends this try instead of scanning lower, so ground beneath
                // water is never searched.
                if (!isWater && !isSunBlock) {
                    return landing;
                }

                // Found solid ground but it's water or sun block — stop this attempt
                break;
            }
        }

        // Fallback: slightly elevated guaranteed-safe spot
        return new BlockPos(center.m_123341_(), 100, center.m_123343_());
    }

    /**
     * Reads the value of the entity's attribute instance, or 0 when it has no instance for attr; a
     * 0 sends the rank to DORMANT and the class to BEAST.
     */
    private static double safeAttribute(LivingEntity entity, Attribute attr) {
        if (entity.m_21051_(attr) != null) {
            return entity.m_21051_(attr).m_22115_();
        }
        return 0.0D;
    }

    /**
     * Reads the type's registered default instead of a live instance, again giving 0 when the type
     * has no defaults or lacks attr.
     */
    private static double safeAttribute(EntityType<?> type, Attribute attr) {
        // Avoid vanilla crash when an entity has no default attributes registered.
        if (!DefaultAttributes.m_22301_(type)) return 0.0D;

        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (!supplier.m_22258_(attr)) return 0.0D;

        return supplier.m_22253_(attr);
    }

    /**
     * A registry entry for the entity's type overrides the health-based rank; the EntityType
     * overload and both getEntityClass overloads follow the same order.
     */
    public static AbstractNightmareCreature.CreatureRank getEntityRank(LivingEntity entity) {
        var resolved = EntityRankClassRegistry.get(entity.m_6095_());
        if (resolved.isPresent()) {
            return resolved.get().rank();
        }

        double maxHp = safeAttribute(entity, Attributes.f_22276_);
        return rankFromMaxHealth(maxHp);
    }

    public static AbstractNightmareCreature.CreatureRank getEntityRank(EntityType<?> type) {
        var resolved = EntityRankClassRegistry.get(type);
        if (resolved.isPresent()) {
            return resolved.get().rank();
        }

        double maxHp = safeAttribute(type, Attributes.f_22276_);
        return rankFromMaxHealth(maxHp);
    }

    /**
     * Thresholds are inclusive upper bounds in steps of 20: 20 is DORMANT, 45 is FALLEN, 100 is
     * GREAT, and anything above 120 is UNHOLY.
     */
    private static AbstractNightmareCreature.CreatureRank rankFromMaxHealth(double maxHp) {
        if (maxHp <= 20) return AbstractNightmareCreature.CreatureRank.DORMANT;
        if (maxHp <= 40) return AbstractNightmareCreature.CreatureRank.AWAKENED;
        if (maxHp <= 60) return AbstractNightmareCreature.CreatureRank.FALLEN;
        if (maxHp <= 80) return AbstractNightmareCreature.CreatureRank.CORRUPTED;
        if (maxHp <= 100) return AbstractNightmareCreature.CreatureRank.GREAT;
        if (maxHp <= 120) return AbstractNightmareCreature.CreatureRank.CURSED;
        return AbstractNightmareCreature.CreatureRank.UNHOLY;
    }

    public static AbstractNightmareCreature.CreatureClass getEntityClass(LivingEntity entity) {
        var resolved = EntityRankClassRegistry.get(entity.m_6095_());
        if (resolved.isPresent()) {
            return resolved.get().creatureClass();
        }

        double attack = safeAttribute(entity, Attributes.f_22281_);
        return classFromAttackDamage(attack);
    }

    public static AbstractNightmareCreature.CreatureClass getEntityClass(EntityType<?> type) {
        var resolved = EntityRankClassRegistry.get(type);
        if (resolved.isPresent()) {
            return resolved.get().creatureClass();
        }

        double attack = safeAttribute(type, Attributes.f_22281_);
        return classFromAttackDamage(attack);
    }

    /**
     * Inclusive upper bounds that widen from 2 to 4: attack 1 is BEAST, 6 is DEVIL, 11 is TERROR,
     * and anything over 14 is TITAN.
     */
    private static AbstractNightmareCreature.CreatureClass classFromAttackDamage(double attack) {
        if (attack <= 1) return AbstractNightmareCreature.CreatureClass.BEAST;
        if (attack <= 3) return AbstractNightmareCreature.CreatureClass.MONSTER;
        if (attack <= 5) return AbstractNightmareCreature.CreatureClass.DEMON;
        if (attack <= 7) return AbstractNightmareCreature.CreatureClass.DEVIL;
        if (attack <= 10) return AbstractNightmareCreature.CreatureClass.TYRANT;
        if (attack <= 14) return AbstractNightmareCreature.CreatureClass.TERROR;
        return AbstractNightmareCreature.CreatureClass.TITAN;
    }

    /**
     * Builds an island hanging below center: a body that tapers downward, a flat top at center's
     * level and one block at center itself. A negative radius makes the array size negative and
     * throws.
     */
    public static void generateFloatingIsland(WorldGenLevel level, BlockPos center, int radius, RandomSource random) {
        // Depth grows a little faster than radius and is capped: radius 30 gives 33 + 10.95,
        // truncated to 43, while radius 50 gives 69, which is cut to 50.
        int height = (int)(radius * 1.1 + Math.sqrt(radius) * 2);
        height = Math.min(height, 50); // Max depth limit
        int maxTopVariation = 3;

        // Step 1: Randomized top surface
        int[][] topHeights = new int[radius * 2 + 1][radius * 2 + 1];

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // The outline wobbles by up to one block either way, so cells near the rim can
                // fall outside even when they lie within radius.
                if (dist <= radius + random.m_188501_() * 2 - 1) {
                    int bump = random.m_188503_(maxTopVariation + 1); // 0 to `maxTopVariation`
                    topHeights[x + radius][z + radius] = bump;
                } else {
                    topHeights[x + radius][z + radius] = -9999; // Marker for "outside"
                }
            }
        }

        // Step 2: Generate body of the island layer by layer
        for (int y = 0; y >= -height; y--) {
            int yAbs = Math.abs(y);

            // Wild jumpy circular shape
            double layerRadius = radius - ((double) yAbs / height) * radius;
            // Each layer shrinks linearly from the full radius at y = 0 to about 0 at the bottom,
            // plus one random shift in [-0.9, 0.9) shared by the whole layer; with radius 30 and
            // height 43, layer -20 gets about 16.05 before the shift.
            layerRadius += (random.m_188501_() * 1.8 - 0.9);  // More wiggle

            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    double dxzDist = Math.sqrt(x * x + z * z);

                    if (dxzDist <= layerRadius) {
                        int surfaceBump = topHeights[x + radius][z + radius];
                        if (surfaceBump == -9999) continue; // outside circle, skip

                        // The bump lifts a column's blocks, and any block pushed above 0 is
                        // dropped, so a column with bump 2 spans from 0 down to 2 above the
                        // deepest layer, and each block is tested against the radius of a layer 2
                        // lower.
                        int blockY = y + surfaceBump;
                        if (blockY > 0) continue; // Don't go above center height

                        BlockPos pos = center.m_7918_(x, blockY, z);

                        // Actual block layering
                        if (blockY == 0) {
                            level.m_7731_(pos, Blocks.f_50440_.m_49966_(), 2); // Grass
                        } else if (blockY >= -3) {
                            level.m_7731_(pos, Blocks.f_50493_.m_49966_(), 2); // Dirt
                        } else {
                            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2); // Stone
                        }
                    }
                }
            }
        }

        // Step 3: Fill the top radius flat
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // Covers every cell within the exact radius at y = 0, including rim cells that
                // step 1 marked outside; those get only this single block with nothing under it.
                if (dist <= radius) {
                    BlockPos topPos = center.m_7918_(x, 0, z);
                    level.m_7731_(topPos, Blocks.f_50440_.m_49966_(), 2); // Grass
                }
            }
        }

        // Step 4: Feature Anchor
        level.m_7731_(center, Blocks.f_50090_.m_49966_(), 2);
    }

    /**
     * Builds count islands joined by iron arcs, keeping each island's center and radius at the
     * same index in two parallel lists. A count of 1 or less still builds the first island.
     */
    public static void generateChainedIsles(WorldGenLevel level, BlockPos startCenter, int count, RandomSource random) {
        List<BlockPos> islandCenters = new ArrayList<>();
        List<Integer> islandRadii = new ArrayList<>();

        // Generate first island
        int radius = 30 + (int)(Math.pow(random.m_188501_(), 2) * 20);
        // Squaring the draw skews the first radius toward 30: a draw of 0.5 gives 30 + 5 = 35, and
        // the top stays just under 50.
        generateFloatingIsland(level, startCenter, radius, random);
        islandCenters.add(startCenter);
        islandRadii.add(radius);

        // Generate subsequent islands
        for (int i = 1; i < count; i++) {
            int newRadius = 30 + random.m_188503_(21); // 30 to 50

            // Randomly pick a base island to branch off from
            BlockPos base = islandCenters.get(random.m_188503_(islandCenters.size()));

            // Find a new spot not too close to any existing island
            BlockPos newCenter = findNextIslandPosition(base, newRadius, islandCenters, islandRadii, random);

            // Generate the new island
            generateFloatingIsland(level, newCenter, newRadius, random);

            // Try to connect to up to 2 nearby islands
            List<Integer> indices = getShuffledIndices(islandCenters.size(), random);
            // The shuffled order decides which in-range neighbours get the first chances at an
            // arc, and the loop builds at most two.
            int connectionsMade = 0;

            int closestIdx = -1;
            double closestDist = Double.MAX_VALUE;

            for (int idx : indices) {
                BlockPos other = islandCenters.get(idx);
                int otherRadius = islandRadii.get(idx);
                double distSq = newCenter.m_123331_(other);
                double maxConnectSq = 200 * 200; // ~200 blocks

                // closestIdx is complete only when the loop runs to the end, which is exactly the
                // case where no arc was made, so the fallback below always gets the nearest
                // island.
                if (distSq < closestDist) {
                    closestDist = distSq;
                    closestIdx = idx;
                }

                if (distSq <= maxConnectSq) {
                    // The chance falls linearly from 0.5 for coinciding centers to 0.25 at the
                    // limit: at distSq = 100 * 100 it is 0.25 + 0.25 * 0.75 = 0.4375.
                    double chance = 0.25 + 0.25 * (1.0 - distSq / maxConnectSq); // Closer = higher chance
                    if (random.m_188501_() < chance) {
                        generateIronArc(level, other, otherRadius, newCenter, newRadius);
                        connectionsMade++;
                        if (connectionsMade >= 2) break;
                    }
                }
            }

            // Force fallback connection to at least one neighbor
            if (connectionsMade == 0 && closestIdx != -1) {
                BlockPos other = islandCenters.get(closestIdx);
                int otherRadius = islandRadii.get(closestIdx);
                generateIronArc(level, other, otherRadius, newCenter, newRadius);
            }

            // Save the new island info
            islandCenters.add(newCenter);
            // Recording the new island only after connecting keeps it out of its own neighbour
            // loop.
            islandRadii.add(newRadius);
        }
    }

    /**
     * Samples up to 200 points on a ring around base, from newRadius + 50 to newRadius + 150 away
     * and all at base's height, and returns the first whose center gap to every island is at least
     * the sum of both radii plus 40.
     */
    private static BlockPos findNextIslandPosition(BlockPos base, int newRadius, List<BlockPos> existingCenters, List<Integer> existingRadii, RandomSource random) {
        int minDist = newRadius + 50;
        int maxDist = newRadius + 150;
        int maxAttempts = 200;

        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            double angle = random.m_188500_() * 2 * Math.PI;
            double dist = minDist + random.m_188500_() * (maxDist - minDist);
            int dx = (int)(Math.cos(angle) * dist);
            int dz = (int)(Math.sin(angle) * dist);

            BlockPos candidate = base.m_7918_(dx, 0, dz);

            // Check distance from each existing island
            boolean collision = false;
            for (int i = 0; i < existingCenters.size(); i++) {
                BlockPos c = existingCenters.get(i);
                int r = existingRadii.get(i);

                double buffer = 40; // more breathing room between islands
                double dxz =
                        Math.pow(c.m_123341_() - candidate.m_123341_(), 2) +
                                Math.pow(c.m_123343_() - candidate.m_123343_(), 2);

                // With an existing radius of 35 and a new radius of 40, the centers must be at
                // least 115 apart, compared squared as 13225 against dxz.
                double minDist2D = Math.pow(r + newRadius + buffer, 2);
                if (dxz < minDist2D) {
                    collision = true;
                    break;
                }

                // Also rejects the candidate if any cell within newRadius + 2 of it lies within r
                // + 2 of this island's center.
                int checkRadius = newRadius + 2;
                for (int x = -checkRadius; x <= checkRadius; x++) {
                    for (int z = -checkRadius; z <= checkRadius; z++) {
                        if (x * x + z * z > checkRadius * checkRadius) continue;
                        BlockPos posToCheck = candidate.m_7918_(x, 0, z);
                        if (c.m_123331_(posToCheck) < Math.pow(r + 2, 2)) {
                            collision = true;
                            break;
                        }
                    }
                    if (collision) break;
                }

                if (collision) break;
            }

            // If all 200 tries collide, the line after the loop offsets base along +x only,
            // without testing other islands; newRadius 40 gives 90 + 40 + 40 = 170.
            if (!collision) {
                return candidate;
            }
        }

        // Fallback: just place it at east edge + extra buffer
        return base.m_7918_(minDist + newRadius + 40, 0, 0);
    }

    private static void generateIronArc(WorldGenLevel level, BlockPos center1, int radius1, BlockPos center2, int radius2) {
        Vec3 vec1 = new Vec3(center1.m_123341_(), center1.m_123342_(), center1.m_123343_());
        Vec3 vec2 = new Vec3(center2.m_123341_(), center2.m_123342_(), center2.m_123343_());

        Vec3 direction = vec2.m_82546_(vec1).m_82541_();

        // Each end moves from its center toward the other by that island's radius, so the arc runs
        // between the island edges rather than the centers.
        Vec3 edgePoint1 = vec1.m_82549_(direction.m_82490_(radius1));
        Vec3 edgePoint2 = vec2.m_82546_(direction.m_82490_(radius2));

        BlockPos start = new BlockPos((int) edgePoint1.f_82479_, center1.m_123342_(), (int) edgePoint1.f_82481_);
        BlockPos end = new BlockPos((int) edgePoint2.f_82479_, center2.m_123342_(), (int) edgePoint2.f_82481_);

        int steps = (int) Math.ceil(start.m_123331_(end));
        // At least one step, so both endpoints are still placed when start and end coincide; the
        // loop sets steps + 1 blocks in all.
        if (steps < 1) steps = 1;

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = start.m_123341_() + t * (end.m_123341_() - start.m_123341_());
            double z = start.m_123343_() + t * (end.m_123343_() - start.m_123343_());

            // Arc dipping lowest at the midpoint, based on the higher of the two ends
            double y = Math.max(start.m_123342_(), end.m_123342_()) - 10 + (t - 0.5) * (t - 0.5) * 40;

            // The height is a parabola in t: at t = 0 and t = 1 it is 0.25 * 40 - 10 = 0 relative
            // to the higher end, and at t = 0.5 it is 10 below it.
            BlockPos pos = new BlockPos((int) Math.round(x), (int) Math.round(y), (int) Math.round(z));
            level.m_7731_(pos, Blocks.f_50075_.m_49966_(), 2); // Iron Block
        }
    }

    private static List<Integer> getShuffledIndices(int size, RandomSource random) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < size; i++) list.add(i);
        // Seeding a java.util.Random from the shared RandomSource makes the shuffle repeat
        // whenever the world-gen random stream repeats.
        Collections.shuffle(list, new Random(random.m_188505_()));
        return list;
    }

    public static String capitalizeFirstOnly(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        // Lowercases everything after the first character, so "hELLO" becomes "Hello"; null and
        // empty strings come back unchanged.
        return Character.toUpperCase(input.charAt(0)) + input.substring(1).toLowerCase();
    }
}
